/*
 * Lets a signed-in user write a new diary entry and store it under their own node in the Firebase
 * Realtime Database. onCreate wires up the form, loads ads, sets the mood to happy and the created
 * date to today, and may show a first-use coach overlay tracked by the "ADD_DIARY" preference. The
 * mood image opens a radio-button dialog and the calendar icon opens a date picker, and both write
 * into fields that the save reads. The done menu action checks that the title and description are
 * filled in, then saveDiary writes the record under a newly pushed key and closes the screen.
 */
package com.brivovex.diarynote;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.item.Diary;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;

public class AddActivity extends AppCompatActivity implements View.OnClickListener
{
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    private DatabaseReference databaseRef;
    private String userId;

    private RelativeLayout addOverlay;

    InterstitialAd interstitialAd;
    private AdView adView;

    private EditText titleEdit;
    private EditText descEdit;
    /**
     * Static because the static nested DatePickerFragment has no reference to the activity and
     * writes the chosen date here directly; onCreate reassigns it every time the screen is
     * created.
     */
    private static TextView createdDateText;
    private TextView updatedDateText;
    private CheckBox bookmarkCheck;
    private ImageView createdDateImage;
    private TextView infoText;
    private ImageView feelingImage;
    /**
     * Drawable id of the chosen mood, kept in step with the mood text. It is also passed to the
     * dialog so the matching radio button starts checked.
     */
    private int moodResId;
    /**
     * Mood label saved with the diary. The dialog sets it from the chosen radio button's text, and
     * UiUtils.getMoodResource turns it into a drawable.
     */
    private String mood;

    /**
     * Builds a new diary from the current form state. The done action calls it only after checking
     * that the title and description are not empty.
     */
    private void saveDiary()
    {
        try
        {
            Diary diary = new Diary();
            // push() creates a new child key under this user's diary list and getKey returns it
            // without writing anything. The same key can therefore be stored inside the record and
            // also used as its path.
            String id = databaseRef.child("diarys").child(userId).push().getKey();
            diary.setDiary_id(id);
            diary.setDiary_title(titleEdit.getText().toString());
            diary.setDiary_desc(descEdit.getText().toString());
            diary.setDiary_mood(mood);
            diary.setIs_bookmark(String.valueOf(bookmarkCheck.isChecked()));
            diary.setCreate_date(createdDateText.getText().toString());
            // An empty updated date marks an entry that has never been edited; the detail screen
            // hides its updated-date row when this value is empty.
            diary.setUpdated_date("");
            // setValue starts the write and returns at once; the activity finishes straight after,
            // without waiting for the write to complete.
            databaseRef.child("diarys").child(userId).child(diary.getDiary_id()).setValue(diary);

            finish();
        }
        catch (Exception e)
        {
            // Any failure while building or writing the record is only printed. The screen then
            // stays open, because finish is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shows a single-choice mood dialog with the radio button for the given drawable id already
     * checked. Pressing Select copies the chosen label into mood, its drawable into moodResId and
     * the feeling image.
     */
    public void showEmotionDialog(int resource)
    {
        LayoutInflater layoutInflater = (LayoutInflater) AddActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.scroll_list,
                null, false);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.emotionRadioGroup);

        RadioButton rd = null;
        // Each mood drawable maps to one radio button in the scroll_list layout; for example,
        // R.drawable.sad checks rdSad.
        if (resource == R.drawable.angry)
            rd = (RadioButton) dialogView.findViewById(R.id.rdAngry);
        else if (resource == R.drawable.blushing)
            rd = (RadioButton) dialogView.findViewById(R.id.rdBlushing);
        else if (resource == R.drawable.cool)
            rd = (RadioButton) dialogView.findViewById(R.id.rdCool);
        else if (resource == R.drawable.crying)
            rd = (RadioButton) dialogView.findViewById(R.id.rdCrying);
        else if (resource == R.drawable.happy)
            rd = (RadioButton) dialogView.findViewById(R.id.rdHappy);
        else if (resource == R.drawable.laughing)
            rd = (RadioButton) dialogView.findViewById(R.id.rdLaughing);
        else if (resource == R.drawable.nerd)
            rd = (RadioButton) dialogView.findViewById(R.id.rdNerd);
        else if (resource == R.drawable.sad)
            rd = (RadioButton) dialogView.findViewById(R.id.rdSad);
        else if (resource == R.drawable.sick)
            rd = (RadioButton) dialogView.findViewById(R.id.rdSick);
        else if (resource == R.drawable.smile_face)
            rd = (RadioButton) dialogView.findViewById(R.id.rdSmileFace);
        else if (resource == R.drawable.smile)
            rd = (RadioButton) dialogView.findViewById(R.id.rdSmile);
        else if (resource == R.drawable.surprised)
            rd = (RadioButton) dialogView.findViewById(R.id.rdSurprised);
        else if (resource == R.drawable.tongue)
            rd = (RadioButton) dialogView.findViewById(R.id.rdTongue);
        else if (resource == R.drawable.winking)
            rd = (RadioButton) dialogView.findViewById(R.id.rdWinking);

        rd.setChecked(true);

        new AlertDialog.Builder(AddActivity.this).setView(dialogView)
                .setTitle(getResources().getString(R.string.choose_feeling))
                .setPositiveButton(getResources().getString(R.string.select),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                int selectedId = radioGroup.getCheckedRadioButtonId();

                                RadioButton selectedRadioButton = (RadioButton) dialogView
                                        .findViewById(selectedId);
                                // The button's visible text is the mood value that gets stored.
                                // getMoodResource turns it back into a drawable, so the labels and
                                // that mapping must agree.
                                String mood = selectedRadioButton.getText().toString();
                                AddActivity.this.mood = mood;
                                moodResId = UiUtils.getMoodResource(mood);
                                feelingImage.setImageResource(moodResId);
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Date dialog for the created date. Because it is static, it reaches the activity's form only
     * through the static createdDateText field.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Opens on today's date from the device calendar, not on the date currently shown.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // DatePicker months start at zero, so one is added. Day 5 with month index 0 becomes
            // "5-1-" followed by the year, with no zero padding.
            String selectedDate = day + "-" + (month + 1) + "-" + year;
            createdDateText.setText(selectedDate);
        }
    }

    /**
     * getFragmentManager matches the framework DialogFragment this class extends, not the support
     * one.
     */
    public void showDatePicker()
    {
        DialogFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onBackPressed()
    {
        // While the first-use overlay is showing, back dismisses it and records it as seen instead
        // of leaving the screen.
        if (addOverlay.getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_c_add).setVisibility(View.GONE);
            PrefsManager.getInstance(getApplicationContext()).putString("ADD_DIARY", "true");
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgFeeling:
                // Passing the current moodResId makes the dialog open with the present mood
                // checked.
                showEmotionDialog(moodResId);
                break;
            case R.id.iv_created_date:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        // Root reference; saveDiary builds the "diarys"/userId path under it.
        databaseRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        // getCurrentUser returns null when nobody is signed in, so this screen must only be opened
        // after sign-in.
        userId = currentUser.getUid();

        addOverlay = (RelativeLayout) findViewById(R.id.rl_c_add);
        UiUtils.setupHideKeyboard(getApplicationContext(),
                findViewById(R.id.ll_main));
        titleEdit = (EditText) findViewById(R.id.et_title);
        descEdit = (EditText) findViewById(R.id.et_desc);
        createdDateText = (TextView) findViewById(R.id.tv_created_date);
        updatedDateText = (TextView) findViewById(R.id.tv_updated_date);
        bookmarkCheck = (CheckBox) findViewById(R.id.chk_bookmark);
        createdDateImage = (ImageView) findViewById(R.id.iv_created_date);
        infoText = (TextView) findViewById(R.id.tv_info);
        feelingImage = (ImageView) findViewById(R.id.imgFeeling);
        createdDateText = (TextView) findViewById(R.id.tv_created_date);

        // Default mood for a new entry. The drawable and the label must match, so that saving
        // without opening the dialog stores "Happy".
        moodResId = R.drawable.happy;
        mood = "Happy";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        //ads view
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_list_footer));
        adView = (AdView) findViewById(R.id.adView);
        // The banner and the interstitial both load with this one request object.
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);
        interstitialAd.loadAd(request);

        //set bookmark
        if (getIntent().getStringExtra("is_bookmark").equalsIgnoreCase("true"))
        {
            bookmarkCheck.setChecked(true);
        }

        //animating info text
        infoText.setVisibility(View.VISIBLE);
        // Starts fully transparent so the animation below can fade the hint in.
        infoText.setAlpha(0.0f);
        // Start animation
        infoText.animate().translationY(infoText.getHeight()).alpha(1.0f);

        // Three-second timer that ticks every second. Ticks reporting two seconds or less left dim
        // the hint to 0.6 alpha, and onFinish hides it.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                if (millisUntilFinished <= 2000)
                {
                    infoText.setAlpha(0.6f);
                }
            }

            public void onFinish()
            {
                infoText.setVisibility(View.GONE);
            }

        }.start();

        // The created date defaults to today; the date picker may overwrite it before saving.
        createdDateText.setText(UiUtils.getCurrentDate());

        //click listener
        feelingImage.setOnClickListener(this);
        createdDateImage.setOnClickListener(this);

        //first time coach view
        if (TextUtils.isEmpty(PrefsManager.getInstance(getApplicationContext()).getString("ADD_DIARY")))
        {
            findViewById(R.id.rl_c_add).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_add).setVisibility(View.INVISIBLE);
        }
        else
        {
            findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_c_add).setVisibility(View.GONE);
        }

        // Tapping the overlay does the same as pressing back over it: the form is shown, the
        // overlay is removed and the flag is saved.
        findViewById(R.id.rl_c_add).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_c_add).setVisibility(View.GONE);
                PrefsManager.getInstance(getApplicationContext()).putString("ADD_DIARY", "true");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Calls the superclass directly, so the up arrow leaves the screen even while the
            // overlay is visible.
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_done:
                // The title is checked before the description, so only the first empty field gets
                // focus and the error. Both must be non-empty before anything is saved.
                if (titleEdit.getText().toString().equalsIgnoreCase("") || titleEdit.getText().toString().equals(null))
                {
                    titleEdit.requestFocus();
                    titleEdit
                            .setError(getResources().getString(
                                    R.string.cannot_leave_empty));
                }
                else if (descEdit.getText().toString().equalsIgnoreCase("") || descEdit.getText().toString().equals(null))
                {
                    descEdit.requestFocus();
                    descEdit.setError(getResources().getString(
                            R.string.cannot_leave_empty));

                }
                else
                {
                    // The keyboard is hidden before saving because saveDiary finishes the activity
                    // on success.
                    UiUtils.hideKeyboard(getApplicationContext(), titleEdit);

                    saveDiary();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
