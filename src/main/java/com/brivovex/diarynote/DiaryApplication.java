package com.brivovex.diarynote;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

public class DiaryApplication extends Application {

    /**
     * Runs once per process, before any activity's onCreate, and so before the diary screens use
     * the database.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //only once a Firebase app has been set up
        if(!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }
    }
}
