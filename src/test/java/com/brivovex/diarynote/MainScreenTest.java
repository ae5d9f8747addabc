/*
 * Robolectric tests of MainActivity's shell. They cover drawer navigation, the redirect to the
 * intro without a user, the first-list coach, back-press handling, the share and store intents,
 * and switching the display language. Drawer animations are stepped by hand because nothing draws
 * under Robolectric. Preferences steer several outcomes: FIRST_LIST decides whether the coach
 * opens, and SessionHolder.Values.languageKey holds the chosen language.
 */
package com.brivovex.diarynote;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivovex.diarynote.fragments.BookmarkFragment;
import com.brivovex.diarynote.fragments.ChangePasswordFragment;
import com.brivovex.diarynote.fragments.DiaryListFragment;
import com.brivovex.diarynote.fragments.LanguageFragment;
import com.brivovex.diarynote.session.SessionHolder;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static DrawerLayout drawer(MainActivity main) {
        return (DrawerLayout) main.findViewById(R.id.drawerLayout);
    }

    /** Lets an animated drawer finish moving: nothing draws here to step it. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms advance the main looper by about 0.96 seconds. computeScroll before
        // each step moves the drawer along, which is enough for its close animation to end.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String khmer(int id) {
        // Reads the string through a context configured for the "kh" locale, giving the text the
        // app should show after switching. Comparing with this keeps the test tied to the resource
        // files instead of literal text.
        Configuration config = new Configuration();
        config.setLocale(new Locale("kh"));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    @Test
    public void eachDrawerItemOpensItsScreenWithItsTitleAndClosesTheDrawer() {
        MainActivity main = Ui.main("secret1");
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // The drawer header shows the stored email.
        assertEquals(Ui.pref("EMAIL"), ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_full_name)).getText().toString());
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(Ui.string(R.string.nav_main), title(main));

        // Each row holds a menu id, the expected toolbar title and the fragment class expected in
        // content_frame. The diary list comes last, so the loop ends back on the starting screen
        // titled nav_main.
        Object[][] items = {{R.id.nav_bookmark, R.string.nav_bookmark, BookmarkFragment.class},
                {R.id.nav_password, R.string.nav_password, ChangePasswordFragment.class},
                {R.id.nav_language, R.string.nav_language, LanguageFragment.class},
                {R.id.nav_diary, R.string.nav_main, DiaryListFragment.class}};
        for (Object[] item : items) {
            // The drawer is opened without animation. The close after a selection is animated,
            // hence settle before checking it is shut.
            drawer(main).openDrawer(GravityCompat.START, false);
            Ui.drawer(main, (Integer) item[0]);
            settle(drawer(main));
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(item[2], shown.getClass());
            assertEquals(Ui.string((Integer) item[1]), title(main));
            assertFalse(drawer(main).isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void withNoSignedInUserMainOpensIntro() throws Exception {
        // FIRST_LIST is emptied so the coach would be due. Without a user, only IntroActivity is
        // started, the second check finds nothing further, and main finishes.
        Ui.store("FIRST_LIST", "");
        FirebaseAuth.getInstance().signOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        assertEquals(IntroActivity.class, Ui.next(main));
        // no list coach over the login screen
        assertNull(Ui.next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theListCoachOpensOnTheFirstStartOnlyAndATapOrBackClosesIt() throws Exception {
        Ui.signedIn("secret1");
        MainActivity main = Ui.start(MainActivity.class, null);
        // With FIRST_LIST unset, starting main opens FirstListCoachActivity.
        assertEquals(FirstListCoachActivity.class, Ui.next(main));

        FirstListCoachActivity coach = Ui.start(FirstListCoachActivity.class, null);
        // Tapping the coach stores "true" under FIRST_LIST and finishes it. A later main then
        // starts nothing.
        coach.findViewById(R.id.rl_c_firstlist).performClick();
        assertEquals("true", Ui.pref("FIRST_LIST"));
        assertTrue(coach.isFinishing());
        assertNull(Ui.next(Ui.start(MainActivity.class, null)));

        // With FIRST_LIST emptied again, back on the coach has the same effect as a tap.
        Ui.store("FIRST_LIST", "");
        coach = Ui.start(FirstListCoachActivity.class, null);
        coach.onBackPressed();
        assertEquals("true", Ui.pref("FIRST_LIST"));
        assertTrue(coach.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenASecondBackWithinTwoSecondsSignsOutAndLeaves() {
        MainActivity main = Ui.main("secret1");
        // Back with the drawer open only closes it and shows no toast.
        drawer(main).openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(drawer(main));
        assertFalse(drawer(main).isDrawerOpen(GravityCompat.START));
        assertNull(Ui.toast());

        // The first back press toasts press_again_to_exit_. Two seconds later the window has
        // passed, so the next press neither exits nor signs out.
        main.onBackPressed();
        assertEquals(Ui.string(R.string.press_again_to_exit_), Ui.toast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // A press straight after that one falls inside the window. It finishes main and signs the
        // user out.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void shareRateAndMoreStartTheStoreIntents() {
        MainActivity main = Ui.main("secret1");
        Ui.drawer(main, R.id.nav_share);
        // Share is sent through a chooser wrapping a text/plain intent. The intent's text is the
        // app's store page address.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.brivovex.diarynote",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate views a market details URI for the app's package.
        Ui.drawer(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.brivovex.diarynote", rate.getDataString());

        // "More from developer" views a market publisher search.
        Ui.drawer(main, R.id.nav_more_from_developer);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void languageChoiceIsStoredAndShowsTheDrawerAndScreenInIt() throws Exception {
        // Starting from "en" means the English radio is checked when the language screen opens.
        Ui.store(SessionHolder.Values.languageKey, "en");
        MainActivity main = Ui.main("secret1");
        Ui.drawer(main, R.id.nav_language);
        RadioButton khmer = (RadioButton) main.findViewById(R.id.rdKhmer);
        assertTrue(((RadioButton) main.findViewById(R.id.rdEnglish)).isChecked());

        // Choosing Khmer stores "kh" and relabels the screen in place. The drawer menu, the
        // language screen's texts and the toolbar title all change without restarting main.
        khmer.performClick();
        assertEquals("kh", Ui.pref(SessionHolder.Values.languageKey));
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals(khmer(R.string.nav_bookmark), nav.getMenu().findItem(R.id.nav_bookmark).getTitle().toString());
        assertEquals(khmer(R.string.share_this_app), nav.getMenu().findItem(R.id.nav_share).getTitle().toString());
        assertEquals(khmer(R.string.select_language), ((TextView) main.findViewById(R.id.tv_select_language)).getText().toString());
        assertEquals(khmer(R.string.english), ((RadioButton) main.findViewById(R.id.rdEnglish)).getText().toString());
        assertEquals(khmer(R.string.nav_language), title(main));

        // Switching back stores "en", and the same views show English text again.
        main.findViewById(R.id.rdEnglish).performClick();
        assertEquals("en", Ui.pref(SessionHolder.Values.languageKey));
        assertEquals("Bookmark", nav.getMenu().findItem(R.id.nav_bookmark).getTitle().toString());
        assertEquals("Select language", ((TextView) main.findViewById(R.id.tv_select_language)).getText().toString());

        // With "kh" stored, a new splash resolves its strings in that locale, so the choice holds
        // across launches. The splash is then left to move on before the test ends.
        Ui.store(SessionHolder.Values.languageKey, "kh");
        FirebaseAuth.getInstance().signOut();
        SplashScreenActivity splash = Ui.start(SplashScreenActivity.class, null);
        assertEquals(khmer(R.string.login), splash.getString(R.string.login));
        StartTest.waitForNextActivity(splash);
    }
}
