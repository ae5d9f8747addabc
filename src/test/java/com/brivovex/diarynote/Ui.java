package com.brivovex.diarynote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.brivovex.common.prefs.PrefsManager;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** Steps the tests take the way a person would, on the app's own screens. */
final class Ui {

    private Ui() {
    }

    /** Runs what the main thread has queued: task listeners, database events, fragment commits. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Class<?> next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String pref(String key) {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    static void store(String key, String value) {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putString(key, value);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static String newEmail() {
        return UUID.randomUUID() + "@mail.com";
    }

    /** An account made with the sign-in service, signed in, as after a sign-up. */
    static String signedIn(String password) {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        store("EMAIL", email);
        store("USER_PWD", password);
        return email;
    }

    /** The main screen of a signed-in person who has seen its coach overlay. */
    static MainActivity main(String password) {
        signedIn(password);
        store("FIRST_LIST", "true");
        return start(MainActivity.class, null);
    }

    /** A tap on a drawer item. */
    static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The view of the shown fragment whose root has the given id (a tab, a drawer screen). */
    static View fragmentView(AppCompatActivity activity, int rootId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getId() == rootId) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no fragment view " + rootId);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
