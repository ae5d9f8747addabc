/*
 * Robolectric tests of the account flows: sign-up, login, automatic login from the splash screen,
 * password reset, password change, logout and the intro screen's coach overlay and tabs. The tests
 * share state through the FirebaseAuth session and the app's preferences. EMAIL and USER_PWD hold
 * the credentials, the key named "false" holds the remember-me flag as "true" or "false", and
 * LOGIN records that the intro coach has been seen. The submit and logIn helpers build a new
 * IntroActivity on every call, so a test can make several attempts without carrying field text or
 * errors from one attempt to the next. Several tests go offline part way through to check that a
 * network failure is reported apart from a rejected password.
 */
package com.brivovex.diarynote;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each test expects to start with no current Firebase user. Without this, the null checks
     * after a failed login or a logout could see a user left signed in by an earlier test.
     */
    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Fills a tab of a new intro screen and taps its button; returns the screen. */
    private static IntroActivity submit(int formId, int buttonId, String email, String password) {
        // A new activity is built on each call, so repeated submissions in one test never share
        // field contents or error state.
        IntroActivity intro = Ui.start(IntroActivity.class, null);
        // formId picks the tab, R.id.ll_signup or R.id.ll_login. Both tabs use the same field ids
        // et_email and et_password, which is why one helper serves both forms.
        View form = Ui.fragmentView(intro, formId);
        Ui.type(form, R.id.et_email, email);
        Ui.type(form, R.id.et_password, password);
        Ui.tap(form, buttonId);
        return intro;
    }

    /**
     * This works like submit but on the login tab, with the remember-me box optionally tapped
     * before the login button. A tap toggles the box, so rememberMe true assumes the box starts
     * unchecked on the fresh screen.
     */
    private static IntroActivity logIn(String email, String password, boolean rememberMe) {
        IntroActivity intro = Ui.start(IntroActivity.class, null);
        View form = Ui.fragmentView(intro, R.id.ll_login);
        Ui.type(form, R.id.et_email, email);
        Ui.type(form, R.id.et_password, password);
        if (rememberMe) {
            Ui.tap(form, R.id.chk_remember_me);
        }
        Ui.tap(form, R.id.btn_login);
        return intro;
    }

    /**
     * The splash screen's outcome depends on the stored remember-me flag, the stored password and
     * connectivity. The tests below vary each of these before launching it.
     */
    private static SplashScreenActivity launch() {
        return Ui.start(SplashScreenActivity.class, null);
    }

    @Test
    public void signUpStoresTheAccountAndOpensTheDiaryOnceAnEmail() throws Exception {
        String email = Ui.newEmail();
        IntroActivity intro = submit(R.id.ll_signup, R.id.btn_sign_up, email, "secret1");
        // A successful sign-up toasts success_sign_up and stores the email and password under
        // EMAIL and USER_PWD. It also leaves a current user and moves on to MainActivity.
        assertEquals(Ui.string(R.string.success_sign_up), Ui.toast());
        assertEquals(email, Ui.pref("EMAIL"));
        assertEquals("secret1", Ui.pref("USER_PWD"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class, Ui.next(intro));

        // Signing up again with the same address must fail. The toast is the signup_failed text, a
        // space, then the server's message, which here contains "already in use", and no next
        // activity starts.
        intro = submit(R.id.ll_signup, R.id.btn_sign_up, email, "other12");
        assertTrue(Ui.toast(), Ui.toast().startsWith(Ui.string(R.string.signup_failed) + " "));
        assertTrue(Ui.toast(), Ui.toast().contains("already in use"));
        assertNull(Ui.next(intro));
    }

    @Test
    public void signUpAndLogInCheckEmptyFieldsAndShortPasswords() throws Exception {
        // Each pair is a tab's container id and its submit button. Both forms apply the same three
        // checks in the same order, so one loop covers sign-up and login.
        int[][] forms = {{R.id.ll_signup, R.id.btn_sign_up}, {R.id.ll_login, R.id.btn_login}};
        for (int[] form : forms) {
            // With both fields empty, only the email error is checked first. The password is
            // judged once an email is present.
            IntroActivity intro = submit(form[0], form[1], "", "");
            View view = Ui.fragmentView(intro, form[0]);
            assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(view, R.id.et_email));

            Ui.type(view, R.id.et_email, Ui.newEmail());
            Ui.tap(view, form[1]);
            assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(view, R.id.et_password));

            // A five-character password such as "12345" is rejected with minimum_password on the
            // password field.
            Ui.type(view, R.id.et_password, "12345");
            Ui.tap(view, form[1]);
            assertEquals(Ui.string(R.string.minimum_password), Ui.error(view, R.id.et_password));
            // None of the validation failures shows a toast or leaves the screen. Errors appear
            // only on the fields.
            assertNull(Ui.toast());
            assertNull(Ui.next(intro));
        }
    }

    @Test
    public void logInOpensTheDiaryAndAWrongPasswordFails() throws Exception {
        // The account is created with password secret1 and then signed out, so the logins below
        // must authenticate against the account rather than reuse a session.
        String email = Ui.signedIn("secret1");
        FirebaseAuth.getInstance().signOut();

        // A wrong password shows auth_failed, stays on the intro screen and leaves no current
        // user.
        IntroActivity intro = logIn(email, "wrong12", false);
        assertEquals(Ui.string(R.string.auth_failed), Ui.toast());
        assertNull(Ui.next(intro));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A correct login stores the credentials as sign-up does. The key "false" holds the string
        // "false" because the remember-me box was not ticked.
        intro = logIn(email, "secret1", false);
        assertEquals(MainActivity.class, Ui.next(intro));
        assertEquals(email, Ui.pref("EMAIL"));
        assertEquals("secret1", Ui.pref("USER_PWD"));
        assertEquals("false", Ui.pref("false"));
    }

    @Test
    public void rememberMeLogsInByItselfOnTheNextLaunch() throws Exception {
        String email = Ui.signedIn("secret1");
        FirebaseAuth.getInstance().signOut();
        // With the box ticked, the same key holds "true" after the login.
        assertEquals(MainActivity.class, Ui.next(logIn(email, "secret1", true)));
        assertEquals("true", Ui.pref("false"));
        // Signing out after the login means the splash below can only get the user back from the
        // stored email and password.
        FirebaseAuth.getInstance().signOut();

        // The splash signs in again by itself, reaching MainActivity with a current user.
        SplashScreenActivity splash = launch();
        assertEquals(MainActivity.class, Ui.next(splash));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // the login screen shows the stored email and the box checked
        View form = Ui.fragmentView(Ui.start(IntroActivity.class, null), R.id.ll_login);
        // The login form is prefilled from storage: the remembered email and a checked box.
        assertEquals(email, ((EditText) form.findViewById(R.id.et_email)).getText().toString());
        assertTrue(((CheckBox) form.findViewById(R.id.chk_remember_me)).isChecked());
    }

    @Test
    public void withoutRememberMeOrWithAFailedSignInTheLauncherOpensTheLogin() throws Exception {
        String email = Ui.signedIn("secret1");
        FirebaseAuth.getInstance().signOut();
        // Here the login is made without remember-me and then signed out, so the splash has no
        // flag to act on and opens IntroActivity.
        assertEquals(MainActivity.class, Ui.next(logIn(email, "secret1", false)));
        FirebaseAuth.getInstance().signOut();
        SplashScreenActivity splash = launch();
        Intent next = StartTest.waitForNextActivity(splash);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        // Forcing the flag on while the stored password no longer matches makes the automatic
        // sign-in fail. The splash toasts auth_failed, opens the intro and finishes itself.
        Ui.store("false", "true");
        Ui.store("USER_PWD", "changed");
        splash = launch();
        assertEquals(Ui.string(R.string.auth_failed), Ui.toast());
        assertEquals(IntroActivity.class, Ui.next(splash));
        assertTrue(splash.isFinishing());

        // Offline, the same launch toasts connection_error instead of auth_failed. The splash
        // still falls back to the intro and finishes.
        Ui.offline();
        splash = launch();
        assertEquals(Ui.string(R.string.connection_error), Ui.toast());
        assertEquals(IntroActivity.class, Ui.next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineEveryAccountActionToastsTheConnectionError() throws Exception {
        String email = Ui.signedIn("secret1");
        // The account is made while online, then the device goes offline. Every action below must
        // toast connection_error and none may move on: sign-up, login, password reset and the
        // drawer's password change.
        Ui.offline();

        IntroActivity intro = submit(R.id.ll_signup, R.id.btn_sign_up, Ui.newEmail(), "secret1");
        assertEquals(Ui.string(R.string.connection_error), Ui.toast());
        assertNull(Ui.next(intro));

        intro = submit(R.id.ll_login, R.id.btn_login, email, "secret1");
        assertEquals(Ui.string(R.string.connection_error), Ui.toast());
        assertNull(Ui.next(intro));

        // This clears Robolectric's record of shown toasts, so the next assertion can only match a
        // toast raised by the reset action.
        ShadowToast.reset();
        ResetPasswordActivity reset = Ui.start(ResetPasswordActivity.class, null);
        ((EditText) reset.findViewById(R.id.et_email)).setText(email);
        Ui.tap(reset.getWindow().getDecorView(), R.id.btn_reset);
        assertEquals(Ui.string(R.string.connection_error), Ui.toast());

        // The record is cleared again so the password change's toast is judged on its own.
        ShadowToast.reset();
        MainActivity main = Ui.start(MainActivity.class, null);
        Ui.drawer(main, R.id.nav_password);
        ((EditText) main.findViewById(R.id.et_current_pwd)).setText("secret1");
        ((EditText) main.findViewById(R.id.et_new_pwd)).setText("secret2");
        Ui.tap(main.getWindow().getDecorView(), R.id.btn_change_pwd);
        assertEquals(Ui.string(R.string.connection_error), Ui.toast());
        // A failed change must leave the stored password as it was.
        assertEquals("secret1", Ui.pref("USER_PWD"));
    }

    @Test
    public void resetPasswordSucceedsOnlyForAKnownEmail() {
        String email = Ui.signedIn("secret1");
        ResetPasswordActivity reset = Ui.start(ResetPasswordActivity.class, null);
        View screen = reset.getWindow().getDecorView();

        // Tapping reset with an empty email flags the field and shows no toast.
        Ui.tap(screen, R.id.btn_reset);
        assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(screen, R.id.et_email));
        assertNull(Ui.toast());

        Ui.type(screen, R.id.et_email, email);
        Ui.tap(screen, R.id.btn_reset);
        // The address of an existing account gives reset_success.
        assertEquals(Ui.string(R.string.reset_success), Ui.toast());

        // An address with no account gives reset_failed. The outcome depends on the account
        // lookup, not only on the field being filled.
        Ui.type(screen, R.id.et_email, Ui.newEmail());
        Ui.tap(screen, R.id.btn_reset);
        assertEquals(Ui.string(R.string.reset_failed), Ui.toast());
    }

    @Test
    public void changePasswordChecksTheFieldsThenOnlyTheNewPasswordLogsIn() throws Exception {
        MainActivity main = Ui.main("secret1");
        String email = Ui.pref("EMAIL");
        Ui.drawer(main, R.id.nav_password);
        View screen = main.getWindow().getDecorView();

        // The checks run in a fixed order, and each tap stops at the first failing field. First an
        // empty current password, then a current password unlike the stored one ("secret9" against
        // "secret1" gives password_not_match), then an empty new password, then a short one.
        Ui.tap(screen, R.id.btn_change_pwd);
        assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(screen, R.id.et_current_pwd));
        Ui.type(screen, R.id.et_current_pwd, "secret9");
        Ui.tap(screen, R.id.btn_change_pwd);
        assertEquals(Ui.string(R.string.password_not_match), Ui.error(screen, R.id.et_current_pwd));
        Ui.type(screen, R.id.et_current_pwd, "secret1");
        Ui.tap(screen, R.id.btn_change_pwd);
        assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(screen, R.id.et_new_pwd));
        // "new12" has five characters and gets minimum_password, with still no toast.
        Ui.type(screen, R.id.et_new_pwd, "new12");
        Ui.tap(screen, R.id.btn_change_pwd);
        assertEquals(Ui.string(R.string.minimum_password), Ui.error(screen, R.id.et_new_pwd));
        assertNull(Ui.toast());

        // "new123" has six characters and passes. The app toasts password_updated, replaces
        // USER_PWD and empties both fields.
        Ui.type(screen, R.id.et_new_pwd, "new123");
        Ui.tap(screen, R.id.btn_change_pwd);
        assertEquals(Ui.string(R.string.password_updated), Ui.toast());
        assertEquals("new123", Ui.pref("USER_PWD"));
        assertEquals("", ((EditText) screen.findViewById(R.id.et_current_pwd)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_new_pwd)).getText().toString());

        // After signing out, the old password no longer logs in and the new one does. This shows
        // the change reached the account and not just local storage.
        FirebaseAuth.getInstance().signOut();
        assertNull(Ui.next(logIn(email, "secret1", false)));
        assertEquals(MainActivity.class, Ui.next(logIn(email, "new123", false)));
    }

    @Test
    public void logOutAsksThenSignsOutClearsTheAccountAndOpensIntroOnACleanTask() throws Exception {
        MainActivity main = Ui.main("secret1");
        // Remember-me and a push id are set first, so the test can see what logout does with each
        // of them.
        Ui.store("false", "true");
        Ui.store("PUSH_ID", "-1");
        Ui.drawer(main, R.id.nav_logout);
        // Logout first asks with the want_logout message. The user stays signed in until the
        // positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Ui.string(R.string.want_logout), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Confirming empties EMAIL, USER_NAME, USER_PWD and PUSH_ID. The remember-me key is set to
        // the string "false" rather than emptied.
        for (String key : new String[]{"EMAIL", "USER_NAME", "USER_PWD", "PUSH_ID"}) {
            assertEquals(key, "", Ui.pref(key));
        }
        assertEquals("false", Ui.pref("false"));
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK starts the intro with the earlier activities of the task
        // removed, so back from the intro cannot return to the signed-out main screen. Main itself
        // also finishes.
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void introCoachShowsOnTheFirstVisitOnlyAndTheTabsSwitchPages() {
        IntroActivity intro = Ui.start(IntroActivity.class, null);
        // On the first visit the coach overlay rl_c_login covers the screen. Tapping it hides the
        // overlay, shows the login form and stores "true" under LOGIN, which keeps the coach
        // hidden on later starts.
        View coach = intro.findViewById(R.id.rl_c_login);
        assertEquals(View.VISIBLE, coach.getVisibility());
        coach.performClick();
        assertEquals(View.GONE, coach.getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_login).getVisibility());
        assertEquals("true", Ui.pref("LOGIN"));

        intro = Ui.start(IntroActivity.class, null);
        assertEquals(View.GONE, intro.findViewById(R.id.rl_c_login).getVisibility());
        SlidingTabLayout tabs = (SlidingTabLayout) intro.findViewById(R.id.tl_2);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.vp);
        // Tab child 0 selects pager page 0 and child 1 selects page 1. Clicking a tab moves the
        // pager directly.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // back hides the overlay and stays; with the overlay gone back leaves
        Ui.store("LOGIN", "");
        // With LOGIN emptied, the coach shows again. The first back press hides it and records
        // LOGIN as a tap does, and only the second back press finishes the screen.
        intro = Ui.start(IntroActivity.class, null);
        intro.onBackPressed();
        assertEquals(View.GONE, intro.findViewById(R.id.rl_c_login).getVisibility());
        assertEquals("true", Ui.pref("LOGIN"));
        assertFalse(intro.isFinishing());
        intro.onBackPressed();
        assertTrue(intro.isFinishing());

        // turned or restored, the screen builds both tabs again
        intro = Robolectric.buildActivity(IntroActivity.class).setup().recreate().get();
        Ui.idle();
        // Both buttons are looked up from the activity, so both tab fragments' views must be
        // attached again after the recreate.
        assertNotNull(intro.findViewById(R.id.btn_login));
        assertNotNull(intro.findViewById(R.id.btn_sign_up));
    }
}
