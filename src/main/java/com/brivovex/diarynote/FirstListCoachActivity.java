/*
 * Shows a full-screen coach overlay. Tapping it or pressing back stores "true" under the
 * "FIRST_LIST" preference key and closes the screen.
 */
package com.brivovex.diarynote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivovex.common.prefs.PrefsManager;

public class FirstListCoachActivity extends AppCompatActivity
{
    private RelativeLayout overlayLayout;

    @Override
    public void onBackPressed()
    {
        // The flag is stored before the superclass closes the activity, so backing out counts as
        // having seen the overlay, just like a tap.
        PrefsManager.getInstance(getApplicationContext()).putString("FIRST_LIST", "true");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_list_coach);
        overlayLayout = (RelativeLayout) findViewById(R.id.rl_c_firstlist);
        overlayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PrefsManager.getInstance(getApplicationContext()).putString("FIRST_LIST", "true");
                finish();
            }
        });
    }
}
