/*
 * Edits one existing diary entry passed in through intent extras, then writes it back to Firebase
 * under "diarys", the user id and the diary id, and returns the edited values to the caller.
 * onCreate fills the title, description, bookmark, created date, updated date and mood from the
 * extras. It also loads the ads and briefly shows a fading info hint. The mood image opens a
 * radio-list picker and the date icon opens a date picker; both write into shared state (mood,
 * moodResId, the static createdDateView) that saveDiary later reads. The toolbar's done action
 * checks title, then description, before saving.
 */
package com.brivovex.diarynote;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.TextView;

import com.brivovex.diarynote.item.Diary;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the static nested DatePickerFragment can write the picked date into it; it refers
     * to the view of the most recently created UpdateActivity.
     */
    private static TextView createdDateView;
    private TextView updatedDateView;
    private TextView infoText;
    private CheckBox bookmarkCheck;
    private ImageView feelingImage;
    private ImageView createdDateButton;
    private EditText titleField;
    private EditText descriptionField;
    /**
     * Drawable of the current mood; showMoodPicker uses it to pre-check the matching radio button.
     */
    private int moodResId;
    /**
     * Mood name saved with the diary: the label of the chosen radio button, the incoming
     * "DIARY_MOOD", or "Happy" when that extra was empty.
     */
    private String mood;

    // for admob
    private AdView adView;
    InterstitialAd interstitialAd;

    // firebase
    private FirebaseAuth firebaseAuth;
    private com.google.firebase.auth.FirebaseUser user;
    private DatabaseReference databaseRef;
    /**
     * uid of the signed-in user, the second key of the database path.
     */
    private String userId;

    private void saveDiary() {
        try {
            // init diary
            Diary diary = new Diary();
            // Reusing the incoming id keeps the same database key, so this save overwrites the
            // existing entry instead of adding a new one.
            diary.setDiary_id(getIntent().getStringExtra("DIARY_ID"));
            diary.setDiary_title(titleField.getText().toString());
            diary.setDiary_desc(descriptionField.getText().toString());
            diary.setDiary_mood(mood); // from mood picker
            // for bookmark
            diary.setIs_bookmark(String.valueOf(bookmarkCheck.isChecked()));
            // for date
            diary.setCreate_date(createdDateView.getText().toString());
            // Only the updated date is refreshed; the created date is whatever the view shows,
            // either from the extra or from the date picker.
            diary.setUpdated_date(UiUtils.getCurrentDate());
            // init updated values
            databaseRef.child("diarys").child(userId)
                    .child(diary.getDiary_id())
                    .setValue(diary);

            // Send data back
            Intent intent = new Intent();
            // setValue above replaces the whole node at diarys, userId, diary id with this Diary's
            // fields and is not awaited. The result is built at once, with the same extra keys
            // onCreate reads, so the caller can refresh its own copy.
            intent.putExtra("DIARY_TITLE", titleField.getText().toString());
            intent.putExtra("DIARY_DESC", descriptionField.getText().toString());
            intent.putExtra("CREATE_DATE", createdDateView.getText().toString());
            intent.putExtra("UPDATED_DATE", UiUtils.getCurrentDate());
            intent.putExtra("DIARY_ID", getIntent().getStringExtra("DIARY_ID"));
            intent.putExtra("IS_BOOKMARK", String.valueOf(bookmarkCheck.isChecked()));
            intent.putExtra("DIARY_MOOD", mood);
            // return ok
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception err) {
            // If any step above throws, the trace is printed and the activity stays open with no
            // result set.
            err.printStackTrace();
        }
    }

    /**
     * For Mood Chooser
     */
    public void showMoodPicker(int resId) {
        // The dialog view is inflated anew on each call, so no checked state carries over between
        // openings; resId alone decides which button starts checked.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RadioButton radioButtonSelector = null;
        final View dialogView = inflater.inflate(R.layout.scroll_list, null, false);
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.emotionRadioGroup);
        // get the specific selected
        if (resId == R.drawable.angry) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdAngry);
        } else if (resId == R.drawable.blushing) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdBlushing);
        } else if (resId == R.drawable.cool) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdCool);
        } else if (resId == R.drawable.crying) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdCrying);
        } else if (resId == R.drawable.happy) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdHappy);
        } else if (resId == R.drawable.laughing) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdLaughing);
        } else if (resId == R.drawable.nerd) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdNerd);
        } else if (resId == R.drawable.sad) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdSad);
        } else if (resId == R.drawable.sick) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdSick);
        } else if (resId == R.drawable.smile_face) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdSmileFace);
        } else if (resId == R.drawable.smile) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdSmile);
        } else if (resId == R.drawable.surprised) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdSurprised);
        } else if (resId == R.drawable.tongue) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdTongue);
        } else if (resId == R.drawable.winking) {
            radioButtonSelector = (RadioButton) dialogView.findViewById(R.id.rdWinking);
        }
        radioButtonSelector.setChecked(true);
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(getResources().getString(R.string.choose_feeling))
                .setPositiveButton(getResources().getString(R.string.select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The mood is read from whichever radio button is checked when Select is
                        // pressed, not from the one pre-checked on opening.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // find the radio button by returned id
                        RadioButton radioButton = (RadioButton) dialogView.findViewById(selectedId);
                        // The label text is both stored as the mood name and mapped by
                        // UiUtils.getMoodResource to the drawable shown, so each label must be a
                        // name that mapping knows.
                        String name = radioButton.getText().toString();
                        //save mood
                        mood = name;
                        // get resource id
                        moodResId = UiUtils.getMoodResource(name);
                        // set image to view
                        feelingImage.setImageResource(moodResId);
                        // cancel dialog
                        dialog.cancel();
                    }
                }).show();
    }


    /**
     * Method to show date picker
     */
    public void showDatePicker() {
        // Uses getFragmentManager rather than the support manager because DatePickerFragment
        // extends the framework android.app.DialogFragment.
        DialogFragment newFragment = new UpdateActivity.DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Implement the onclick listener
     */
    @Override
    public void onClick(View v) {

        // Both clickable views share this listener, registered at the end of onCreate; the switch
        // tells them apart by view id.
        switch (v.getId()) {
            case R.id.iv_created_date:
                showDatePicker();
                break;
            case R.id.imgFeeling:
                showMoodPicker(moodResId);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // firebase
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        databaseRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        // This screen must only be opened while a Firebase user is signed in, since user is
        // dereferenced here without a check.
        userId = user.getUid();
        UiUtils.setupHideKeyboard(getApplicationContext(), findViewById(R.id.ll_main));

        createdDateButton = (ImageView) findViewById(R.id.iv_created_date);
        infoText = (TextView) findViewById(R.id.tv_info);
        updatedDateView = (TextView) findViewById(R.id.tv_updated_date);
        bookmarkCheck = (CheckBox) findViewById(R.id.chk_bookmark);
        feelingImage = (ImageView) findViewById(R.id.imgFeeling);
        createdDateView = (TextView) findViewById(R.id.tv_created_date);
        titleField = (EditText) findViewById(R.id.et_title);
        descriptionField = (EditText) findViewById(R.id.et_description);
        // set default mood
        moodResId = R.drawable.happy;
        // toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        // for the admob
        // Interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_list_footer));
        // Load Ads
        adView = (AdView) findViewById(R.id.adView);
        // One AdRequest serves both the banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // load the interstitial ad
        interstitialAd.loadAd(adRequest);

        // get bookmark
        bookmarkCheck.setChecked(Boolean.valueOf(getIntent().getStringExtra("IS_BOOKMARK")));
        // get title
        titleField.setText(getIntent().getStringExtra("DIARY_TITLE"));
        // get desc
        descriptionField.setText(getIntent().getStringExtra("DIARY_DESC"));
        // get created date
        createdDateView.setText(getIntent().getStringExtra("CREATE_DATE"));
        // for updated date
        if (!getIntent().getStringExtra("UPDATED_DATE").equals("")) {
            // "UPDATED_DATE" must be present: an empty string hides the updated-date row, and any
            // other text shows it in that row.
            findViewById(R.id.ll_updated_date).setVisibility(View.VISIBLE);
            updatedDateView.setText(getIntent().getStringExtra("UPDATED_DATE"));
        } else {
            findViewById(R.id.ll_updated_date).setVisibility(View.GONE);
        }
        // for mood
        if (getIntent().getStringExtra("DIARY_MOOD").equals("")) {
            // Empty mood extra: show the happy image and name the mood "Happy", which matches the
            // moodResId default set above.
            ImageView feeling = (ImageView) findViewById(R.id.imgFeeling);
            feeling.setImageResource(R.drawable.happy);
            mood = "Happy";
        } else {
            //save mood
            mood = getIntent().getStringExtra("DIARY_MOOD");
            // A stored mood name is mapped back to its drawable through the same
            // UiUtils.getMoodResource mapping the picker uses.
            moodResId = UiUtils.getMoodResource(getIntent().getStringExtra("DIARY_MOOD"));
            feelingImage.setImageResource(moodResId);
        }
        // for coach mark
        infoText.setVisibility(View.VISIBLE);
        // The hint starts fully transparent, and the animation then raises it to full opacity.
        infoText.setAlpha(0f);
        infoText.animate().translationY(infoText.getHeight()).alpha(1.0f);
        // count down timer
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Traced: the timer runs 3000 ms with a tick about every 1000 ms; the tick with
                // about 2000 ms left dims the hint to 0.6, and at 3000 ms onFinish hides it.
                if (millisUntilFinished <= 2000) {
                    infoText.setAlpha(0.6f);
                }
            }

            public void onFinish() {
                infoText.setVisibility(View.GONE);
            }
        }.start();

        // Registered last, after mood and moodResId are set from the extras, so the picker opens
        // with the entry's own mood checked.
        feelingImage.setOnClickListener(this);
        createdDateButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // add_menu supplies the action_done item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_done:
                // The title is checked before the description; only the first empty field gets
                // focus and an error, and nothing is saved until both have text.
                if (titleField.getText().toString().equalsIgnoreCase("") || titleField.getText().toString().equals(null)) {
                    titleField.requestFocus();
                    titleField.setError(getResources().getString(R.string.cannot_leave_empty));
                } else {
                    if (descriptionField.getText().toString().equalsIgnoreCase("") || descriptionField.getText().toString().equals(null)) {
                        descriptionField.requestFocus();
                        descriptionField.setError(getResources().getString(R.string.cannot_leave_empty));
                    } else {
                        // The keyboard is hidden before saveDiary, which finishes the activity on
                        // success.
                        UiUtils.hideKeyboard(getApplicationContext(), titleField);
                        // saving data
                        saveDiary();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Date picker for the created date
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date, not on the entry's current created date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Calendar months count from 0, so one is added: day 5 with month index 2 gives "5-3-"
            // followed by the year, with no zero padding.
            createdDateView.setText(day + "-" + (month + 1) + "-" + year);
        }
    }
}
