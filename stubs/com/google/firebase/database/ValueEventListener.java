/*
 * Stand-in for the Firebase Realtime Database value listener (a server, not served); see
 * FirebaseDatabase.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
