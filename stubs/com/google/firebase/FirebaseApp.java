/*
 * Stand-in for Firebase's app registry (Firebase is not served here). The in-process stand-ins for
 * Authentication and the Realtime Database need no set-up, so the default app is always there.
 */
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> APPS = Collections.singletonList(new FirebaseApp());

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return APPS;
    }
}
