/*
 * Hosts the login and sign-up pages as two tabs. Each page is an AuthFragment created from its tab
 * title and served to a ViewPager that a SlidingTabLayout drives. A first-use coach overlay,
 * tracked by the "LOGIN" preference key, covers the tabs until it is tapped or dismissed with
 * back, and either action saves the flag.
 */
package com.brivovex.diarynote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.auth.AuthFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity implements OnTabSelectListener
{
    /**
     * Parallel to tabTitles: index i of each list belongs to the same page, and onCreate fills
     * both with two entries.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[2];
    private SlidingTabLayout tabLayout;
    private RelativeLayout overlayLayout;

    @Override
    public void onTabSelect(int position)
    {
        // Keeps the tab strip's highlighted tab in step with the selected position.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onTabReselect(int position)
    {

    }

    @Override
    public void onBackPressed()
    {
        // While the overlay is visible, back dismisses it and saves the flag instead of leaving
        // the screen.
        if (overlayLayout.getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_c_login).setVisibility(View.GONE);
            PrefsManager.getInstance(getApplicationContext()).putString("LOGIN", "true");
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        overlayLayout = (RelativeLayout) findViewById(R.id.rl_c_login);
        tabTitles[0] = getApplicationContext().getResources().getString(R.string.login);
        tabTitles[1] = getApplicationContext().getResources().getString(R.string.sign_up);

        // Runs in tabTitles order, so page 0 is login and page 1 is sign-up.
        for (String tabTitle : tabTitles)
        {
            fragments.add(AuthFragment.newInstance(tabTitle));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout = ((SlidingTabLayout) findViewById(R.id.tl_2));
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);

        //first time coach view
        if (TextUtils.isEmpty(PrefsManager.getInstance(getApplicationContext()).getString("LOGIN")))
        {
            findViewById(R.id.rl_c_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_login).setVisibility(View.INVISIBLE);
        }
        else
        {
            findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_c_login).setVisibility(View.GONE);
        }

        findViewById(R.id.rl_c_login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.ll_login).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_c_login).setVisibility(View.GONE);
                PrefsManager.getInstance(getApplicationContext()).putString("LOGIN", "true");
            }
        });
    }

    /**
     * Serves the pre-built fragments. getCount uses the fragment list and getPageTitle uses the
     * title array, so the two must stay the same length.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter
    {
        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter asks for a page only when it must create it, and receives the
            // instance built in onCreate.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return tabTitles[position];
        }
    }
}
