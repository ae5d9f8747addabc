/*
 * Shows one diary entry received through intent extras and lets the user toggle its bookmark,
 * delete it or edit it. The fields read in onCreate are the screen's copy of the record.
 * updateDiary rebuilds the whole entry from them on every bookmark tap, and they are also passed
 * to UpdateActivity, whose result on request code 999 replaces them and redraws the views.
 * Deleting asks for confirmation, then removes the entry's node before closing. A first-use coach
 * overlay, tracked by the "DETAIL" preference key, covers the content on the first visit.
 */
package com.brivovex.diarynote;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.item.Diary;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Key of the entry's node under diarys/userId. It is set once from the intent and is not
     * replaced by an edit result.
     */
    private String diaryId;
    private CheckBox bookmarkCheck;
    private String title;
    private String desc;
    private String mood;
    /**
     * Bookmark flag as text, as received from the caller or the edit screen. The checkbox state,
     * not this field, is what gets saved.
     */
    private String isBookmark;
    private int moodResId;
    private String createDate;
    private String updatedDate;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    private DatabaseReference databaseRef;
    private String userId;

    InterstitialAd interstitialAd;
    private AdView adView;

    private RelativeLayout detailOverlay;

    /**
     * Overwrites the whole stored entry with the current fields plus the checkbox state. Every
     * field must therefore hold the latest values, or older ones are written back.
     */
    private void updateDiary()
    {
        try
        {
            Diary diary = new Diary();
            diary.setDiary_id(diaryId);
            diary.setDiary_title(title);
            diary.setDiary_desc(desc);
            // String.valueOf turns a null mood into the text "null" instead of throwing.
            diary.setDiary_mood(String.valueOf(mood));
            diary.setIs_bookmark(String.valueOf(bookmarkCheck.isChecked()));
            diary.setCreate_date(createDate);
            diary.setUpdated_date(updatedDate);
            databaseRef.child("diarys").child(userId).child(diary.getDiary_id()).setValue(diary);

            // The toast reflects the state the click has just produced: checked means added,
            // unchecked means removed.
            if (bookmarkCheck.isChecked())
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_from_bookmark), Toast.LENGTH_SHORT).show();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so only Yes or No closes it. Yes deletes the entry; No just
     * dismisses the dialog.
     */
    private void confirmDelete()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirm_delete));
        builder.setMessage(getResources().getString(R.string.delete_msg));
        builder.setIcon(R.drawable.delete_color);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteDiary();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    private void deleteDiary()
    {
        try
        {
            // removeValue clears the entry's node, and the screen closes as soon as the call is
            // issued.
            databaseRef.child("diarys").child(userId).child(diaryId).removeValue();
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // 999 is the request code used when opening UpdateActivity. Other results and
            // cancelled edits leave the screen unchanged.
            if (requestCode == 999)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // The fields must be refreshed as well as the views, because later bookmark
                    // taps and further edits read these values.
                    title = data.getStringExtra("DIARY_TITLE");
                    desc = data.getStringExtra("DIARY_DESC");
                    createDate = data.getStringExtra("CREATE_DATE");
                    updatedDate = data.getStringExtra("UPDATED_DATE");
                    isBookmark = data.getStringExtra("IS_BOOKMARK");
                    mood = data.getStringExtra("DIARY_MOOD");

                    ((TextView) findViewById(R.id.tv_title)).setText(title);
                    ((TextView) findViewById(R.id.tv_description)).setText(desc);
                    ((TextView) findViewById(R.id.tv_created_date)).setText(createDate);
                    // An empty updated date means the entry was never edited, so its row is
                    // hidden.
                    if (!updatedDate.equals(""))
                    {
                        findViewById(R.id.ll_updated_date).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_updated_date)).setText(updatedDate);
                    }
                    else
                    {
                        findViewById(R.id.ll_updated_date).setVisibility(View.GONE);
                    }

                    // Boolean.valueOf returns true only for "true" in any letter case; null or any
                    // other text unchecks the box.
                    bookmarkCheck.setChecked(Boolean.valueOf(isBookmark));

                    // An empty mood falls back to the happy image, and moodResId keeps its earlier
                    // value.
                    if (mood.equals(""))
                    {
                        ImageView feeling = (ImageView) findViewById(R.id.imgFeeling);
                        feeling.setImageResource(R.drawable.happy);
                    }
                    else
                    {
                        moodResId = UiUtils.getMoodResource(mood);
                        ImageView feeling = (ImageView) findViewById(R.id.imgFeeling);
                        feeling.setImageResource(moodResId);
                    }

                }
            }
        }
        catch (Exception e)
        {
            // A null result intent or a missing extra throws an exception that is only printed,
            // which can leave the screen partly refreshed.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {

        // While the first-use overlay is showing, back only dismisses it and records it as seen.
        if (detailOverlay.getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.ll_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_c_detail).setVisibility(View.GONE);
            PrefsManager.getInstance(getApplicationContext()).putString("DETAIL", "true");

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
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        databaseRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        // Requires a signed-in user, because getCurrentUser returns null otherwise.
        userId = currentUser.getUid();

        detailOverlay = (RelativeLayout) findViewById(R.id.rl_c_detail);
        bookmarkCheck = (CheckBox) findViewById(R.id.chk_bookmark);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        //ads view
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_list_footer));
        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        interstitialAd.loadAd(request);

        // Every extra below comes from the opening screen. updatedDate and mood are compared with
        // "" further down, so both are expected to be present.
        diaryId = getIntent().getStringExtra("DIARY_ID");
        title = getIntent().getStringExtra("DIARY_TITLE");
        desc = getIntent().getStringExtra("DIARY_DESC");
        createDate = getIntent().getStringExtra("CREATE_DATE");
        isBookmark = getIntent().getStringExtra("IS_BOOKMARK");
        updatedDate = getIntent().getStringExtra("UPDATED_DATE");
        mood = getIntent().getStringExtra("DIARY_MOOD");

        bookmarkCheck.setChecked(Boolean.valueOf(isBookmark));
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_description)).setText(desc);
        ((TextView) findViewById(R.id.tv_created_date)).setText(createDate);

        if (!updatedDate.equals(""))
        {
            findViewById(R.id.ll_updated_date).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_updated_date)).setText(updatedDate);
        }
        else
        {
            findViewById(R.id.ll_updated_date).setVisibility(View.GONE);
        }

        if (mood.equals(""))
        {
            ImageView feeling = (ImageView) findViewById(R.id.imgFeeling);
            feeling.setImageResource(R.drawable.happy);
        }
        else
        {
            moodResId = UiUtils.getMoodResource(mood);
            ImageView feeling = (ImageView) findViewById(R.id.imgFeeling);
            feeling.setImageResource(moodResId);
        }
        // Each tap writes the full entry back immediately, so the bookmark change is saved without
        // a separate save action.
        bookmarkCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateDiary();
            }
        });

        //first time coach view
        if (TextUtils.isEmpty(PrefsManager.getInstance(getApplicationContext()).getString("DETAIL")))
        {
            findViewById(R.id.rl_c_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_detail).setVisibility(View.INVISIBLE);
        }
        else
        {
            findViewById(R.id.ll_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_c_detail).setVisibility(View.GONE);
        }

        // Tapping the overlay dismisses it the same way back does and saves the flag.
        findViewById(R.id.rl_c_detail).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.ll_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_c_detail).setVisibility(View.GONE);
                PrefsManager.getInstance(getApplicationContext()).putString("DETAIL", "true");

            }
        });
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_delete:
                confirmDelete();
                break;
            case R.id.action_update:
                // Sends the current fields, with the bookmark taken from the checkbox, so the edit
                // screen starts from what is shown. The result comes back to onActivityResult
                // under 999.
                Intent intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("DIARY_ID", diaryId);
                intent.putExtra("DIARY_TITLE", title);
                intent.putExtra("DIARY_DESC", desc);
                intent.putExtra("CREATE_DATE", createDate);
                intent.putExtra("UPDATED_DATE", updatedDate);
                intent.putExtra("DIARY_MOOD", String.valueOf(mood));
                intent.putExtra("IS_BOOKMARK",String.valueOf(bookmarkCheck.isChecked()));
                startActivityForResult(intent, 999);
                break;
            case android.R.id.home:
                // Calls the superclass directly, so the up arrow leaves the screen even while the
                // overlay is visible.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
