/*
 * Stand-in for a Firebase Realtime Database error (a server, not served). The in-process
 * replacement never cancels a listener, so none is made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
