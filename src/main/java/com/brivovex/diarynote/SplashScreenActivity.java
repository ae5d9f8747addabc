/*
 * Applies the saved app language, then routes the user. With auto-login switched on and both
 * credentials stored, it signs in to Firebase and opens MainActivity, or IntroActivity on failure.
 * Otherwise it waits one second on a background thread and opens IntroActivity. Each route
 * finishes this activity so back does not return to the splash.
 */
package com.brivovex.diarynote;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brivovex.common.network.NetworkUtil;
import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.session.SessionHolder;
import com.brivovex.diarynote.utils.ProgressHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {
    Locale locale;
    Configuration configuration;

    private FirebaseAuth firebaseAuth;

    /**
     * Called with the email and password read from prefs; each outcome starts another activity and
     * finishes this one, unless an exception is thrown, which is only logged.
     */
    private void signIn(String email, String pass) {
        try {
            // if the network is offline
            if (!NetworkUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, IntroActivity.class));
                finish();
            } else {
                showLoading();
                // Passing this activity scopes the listener to it, so the Tasks API drops the
                // callback if the activity stops before sign-in completes.
                firebaseAuth.signInWithEmailAndPassword(email, pass).addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        // The progress dialog is dismissed before either navigation, so it never
                        // stays over the next screen.
                        ProgressHelper.dismissProgress();
                        if (!task.isSuccessful()) {
                            // A rejected login sends the user to IntroActivity; the stored
                            // credentials are left in prefs, so the next launch tries them again.
                            Toast.makeText(SplashScreenActivity.this, getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
                            startActivity(new Intent(SplashScreenActivity.this, IntroActivity.class));
                            finish();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to show loading
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(SplashScreenActivity.this);
            }
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash_screen);
            firebaseAuth = FirebaseAuth.getInstance();

            // Mapping of the saved value: "" (nothing chosen) or "en" gives English, and "kh"
            // gives the "kh" locale; any other value leaves locale as it was, which on a new
            // instance is null.
            configuration = new Configuration();
            String language = PrefsManager.getInstance(this).getString(SessionHolder.Values.languageKey);
            if (language.equals("") || language.equals("en")) {
                locale = new Locale("en");
            } else if (language.equals("kh")) {
                locale = new Locale("kh");
            }
            configuration.locale = locale;
            // updateConfiguration changes the base context's resources in place, so strings loaded
            // from them after this line use the chosen locale.
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

            // for auto login
            if (PrefsManager.getInstance(this).getString("false").equals("true") &&
                    !PrefsManager.getInstance(this).getString("EMAIL").equals("") &&
                    !PrefsManager.getInstance(this).getString("USER_PWD").equals("")) {
                // direct authentication
                signIn(PrefsManager.getInstance(this).getString("EMAIL"), PrefsManager.getInstance(this).getString("USER_PWD"));
            } else {
                // Reached when auto-login is off or either credential is blank, for example after
                // MainActivity's logout wrote "false" under the key "false" and cleared both.
                Thread splashTread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The one-second pause runs off the main thread, so the splash layout
                            // stays drawn while waiting; any exception, including an interrupt, is
                            // swallowed and skips the navigation.
                            sleep(1000);
                            Intent intent = new Intent(SplashScreenActivity.this, IntroActivity.class);
                            startActivity(intent);
                            // to avoid go back to this screen
                            finish();
                        } catch (Exception ignored) {
                        }
                    }
                };
                splashTread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
