/*
 * Stand-in for a Firebase Authentication account (a sign-in service, not rebuilt); see
 * FirebaseAuth.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public class FirebaseUser {

    private final String uid;
    String password;

    FirebaseUser(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> updatePassword(final String newPassword) {
        return FirebaseAuth.later(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the length is checked; the real service may also require a recent sign-in.
                if (newPassword.length() < 6) {
                    throw new Exception("The password must be at least 6 characters.");
                }
                password = newPassword;
                return null;
            }
        });
    }
}
