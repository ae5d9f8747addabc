/*
 * Stand-in for a Firebase Realtime Database error (a server, not served). The in-process
 * replacement never cancels a listener, so none is made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
