/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt): accounts are kept by email
 * in this process. Each call returns a Task that completes later on the main thread; a failure
 * carries an exception that says why.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Runs the call on the main thread after the caller returns, and completes the task with its
     * result or its exception.
     */
    static <T> Task<T> later(final Callable<T> call) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(call.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<Object> createUserWithEmailAndPassword(final String email, final String password) {
        return later(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (accounts.containsKey(email)) {
                    // Failures here are plain Exceptions with a message; the real service throws
                    // typed ones such as FirebaseAuthUserCollisionException,
                    // FirebaseAuthInvalidCredentialsException or
                    // FirebaseAuthWeakPasswordException.
                    throw new Exception("The email address is already in use by another account.");
                }
                if (!email.contains("@")) {
                    throw new Exception("The email address is badly formatted.");
                }
                if (password.length() < 6) {
                    throw new Exception("The password must be at least 6 characters.");
                }
                FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), password);
                accounts.put(email, user);
                currentUser = user;
                // The task yields the user itself, where the real call yields an AuthResult that
                // holds it.
                return user;
            }
        });
    }

    public Task<Object> signInWithEmailAndPassword(final String email, final String password) {
        return later(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                FirebaseUser user = accounts.get(email);
                if (user == null) {
                    throw new Exception("There is no account with this email.");
                }
                if (!user.password.equals(password)) {
                    throw new Exception("The password is invalid.");
                }
                currentUser = user;
                return user;
            }
        });
    }

    public Task<Void> sendPasswordResetEmail(final String email) {
        return later(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!accounts.containsKey(email)) {
                    throw new Exception("There is no account with this email.");
                }
                // Succeeds for any stored email and sends nothing.
                return null;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
