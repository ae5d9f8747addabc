/*
 * Hosts the signed-in home screen: a navigation drawer whose entries swap fragments into the
 * content frame, open share or store pages, or confirm and perform logout. onCreate first sends
 * anyone without a Firebase session to IntroActivity. It then wires the toolbar toggle and drawer
 * listener, and either selects the diary list (showing a first-run coach screen when needed) or
 * re-selects the entry saved under "SELECTED_NAV_KEY". Every drawer tap arrives in
 * onNavigationItemSelected, which handles the external entries itself and passes the rest to
 * selectNavItem, the one place that changes the fragment, toolbar title and checked item. Logout
 * and a confirmed double back press both end the Firebase session.
 */
package com.brivovex.diarynote;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.fragments.BookmarkFragment;
import com.brivovex.diarynote.fragments.ChangePasswordFragment;
import com.brivovex.diarynote.fragments.DiaryListFragment;
import com.brivovex.diarynote.fragments.LanguageFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    Toolbar toolbar;
    Menu menu;
    Fragment fragment;
    FragmentManager fragmentManager;
    /**
     * True for two seconds after a first back press; a second press inside that window exits
     * instead of showing the toast again.
     */
    private boolean backPressedOnce;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser user;
    /**
     * The drawer entry last passed to selectNavItem, and read back from "SELECTED_NAV_KEY" when
     * the activity is recreated.
     */
    int selectedNavId;
    private DatabaseReference database;

    /**
     * Method to log out the app
     */
    private void logout() {
        // Sign Out
        firebaseAuth.signOut();
        // Start Intro Activity
        Intent introActivity = new Intent(getApplicationContext(), IntroActivity.class);
        // To clean up all activities
        introActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The three flags start IntroActivity in a fresh task, so back cannot return to this
        // screen or any other screen of the signed-in session.
        startActivity(introActivity);
        // clear values from shared prefs
        PrefsManager.getInstance(getApplicationContext()).putString("EMAIL", "");
        PrefsManager.getInstance(getApplicationContext()).putString("USER_NAME", "");
        // The key "false" holds the auto-login switch; SplashScreenActivity signs in automatically
        // only when it reads "true" there, so writing "false" turns auto-login off.
        PrefsManager.getInstance(getApplicationContext()).putString("false", "false");
        PrefsManager.getInstance(getApplicationContext()).putString("USER_PWD", "");
        PrefsManager.getInstance(getApplicationContext()).putString("PUSH_ID", "");

        finish();
    }


    /**
     * Methode to change the Nav Selection
     */
    public void selectNavItem(int itemId) {
        // Recorded before the branch below, so even the logout entry, which returns early, is
        // remembered as the selection.
        this.selectedNavId = itemId;
        // Set Checked
        this.navigationView.setCheckedItem(itemId);
        // Toolbar title resource; each fragment branch sets it to the string matching the new
        // screen.
        int title = 0;
        // which one was clicked?
        if (itemId == R.id.nav_diary) {
            fragment = new DiaryListFragment();
            title = R.string.nav_main;
        } else if (itemId == R.id.nav_bookmark) {
            fragment = new BookmarkFragment();
            title = R.string.nav_bookmark;
        } else if (itemId == R.id.nav_password) {
            fragment = new ChangePasswordFragment();
            title = R.string.nav_password;
        } else if (itemId == R.id.nav_language) {
            fragment = new LanguageFragment();
            title = R.string.nav_language;
        } else if (itemId == R.id.nav_logout) {
            // first hide the drawer
            drawerLayout.closeDrawer(Gravity.START);
            // Show dialog to confirm
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.diary_logo)
                    .setTitle(getApplicationContext().getResources().getString(R.string.nav_logout))
                    .setMessage(getApplicationContext().getResources().getString(R.string.want_logout))
                    .setPositiveButton(getApplicationContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setNegativeButton(getApplicationContext().getResources().getString(R.string.no), null)
                    .show();
            // Returning before the transaction keeps the current fragment and toolbar title in
            // place while the dialog is up and after "no" is chosen.
            return;
        }
        // Now switch fragment accordingly just replace the Content Frame
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        // Set the toolbar title
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);

        // now close the open drawer
        drawerLayout.closeDrawer(Gravity.START);
    }


    /**
     * Method to handle specific clicks
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share, rate and more-from-developer launch other apps and return without calling
        // selectNavItem, so the checked drawer item and the current fragment stay unchanged.
        if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The shared text is the app's store page address, built from this app's package name.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_this_app)));
        } else if (id == R.id.nav_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else if (id == R.id.nav_more_from_developer) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
        } else {
            selectNavItem(id);
        }
        // Returning true lets NavigationView show the tapped item as selected.
        return true;
    }

    /**
     * Method to change tittle on navigation
     */
    public void updateMenuTitles() {
        // Re-reads every drawer title, both groups, from the current resources, so the menu text
        // follows whatever locale the resources now use without recreating the activity; the
        // toolbar title is then set to the language entry's string.
        menu.findItem(R.id.nav_diary).setTitle(getResources().getString(R.string.all_diary));
        menu.findItem(R.id.nav_bookmark).setTitle(getResources().getString(R.string.nav_bookmark));
        menu.findItem(R.id.nav_password).setTitle(getResources().getString(R.string.nav_password));
        menu.findItem(R.id.nav_language).setTitle(getResources().getString(R.string.nav_language));
        menu.findItem(R.id.nav_logout).setTitle(getResources().getString(R.string.nav_logout));
        // second menu
        menu.findItem(R.id.nav_header).setTitle(getResources().getString(R.string.nav_reviews_group_header));
        menu.findItem(R.id.nav_share).setTitle(getResources().getString(R.string.share_this_app));
        menu.findItem(R.id.nav_rate).setTitle(getResources().getString(R.string.rate_this_app));
        menu.findItem(R.id.nav_more_from_developer).setTitle(getResources().getString(R.string.more_from_developer));

        // for toolbar
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_language));
    }

    /**
     * Method to override the back button
     */
    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; the exit logic below only runs once the drawer
        // is closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) { // If Drawer is Open
            drawerLayout.closeDrawer(Gravity.LEFT); // Close it
        } else {
            if (backPressedOnce) {
                // Sign Out
                firebaseAuth.signOut();
                // The Firebase session is ended first, then super.onBackPressed finishes this
                // activity.
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, R.string.press_again_to_exit_, Toast.LENGTH_SHORT).show();
                // new Handler() binds to the current thread's looper, here the main thread; after
                // 2000 ms the flag resets, so a later single press only shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // get the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before selectNavItem below calls
        // getSupportActionBar to set titles.
        setSupportActionBar(toolbar);
        // init the firebase
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        database = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        // if the user session is null
        if (user == null) {
            // Start Intro Activity
            startActivity(new Intent(getApplicationContext(), IntroActivity.class));
            // finish the activity
            finish();
            // Returning here skips all drawer and navigation setup; those fields stay null, so
            // nothing below may run without a signed-in user.
            return;
        }
        // get the drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // for drawer utils
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState puts the toggle's drawer icon in step with the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        // get the navigation
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // set navigation listener
        navigationView.setNavigationItemSelectedListener(this);
        // get the menu
        menu = navigationView.getMenu();
        // Must be assigned before selectNavItem, which commits its transaction through it.
        fragmentManager = getSupportFragmentManager();
        // savedInstanceState is null only on a fresh start; on recreation the fragment manager
        // restores the previous fragment itself, and the saved id, when present, is applied again.
        if (savedInstanceState == null) {
            // set the default selected item
            selectedNavId = R.id.nav_diary;
            selectNavItem(selectedNavId);
            // Check the coach mark and launch if null
            if (TextUtils.isEmpty(PrefsManager.getInstance(getApplicationContext()).getString("FIRST_LIST"))) {
                // Start the coach activity
                Intent firstCoachAct = new Intent(getApplicationContext(), FirstListCoachActivity.class);
                startActivity(firstCoachAct);
            }
        } else if (savedInstanceState.containsKey("SELECTED_NAV_KEY")) {
            selectedNavId = savedInstanceState.getInt("SELECTED_NAV_KEY");
            selectNavItem(selectedNavId);
        }

        // setup the nav header view
        View headView = navigationView.getHeaderView(0);
        // fullname view
        TextView fullname = (TextView) headView.findViewById(R.id.tv_full_name);
        // The header's name label is filled with the value stored under "EMAIL".
        fullname.setText(PrefsManager.getInstance(getApplicationContext()).getString("EMAIL"));
    }
}
