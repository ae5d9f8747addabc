/*
 * Static UI helpers: mapping a mood name to its icon, formatting today's date, and hiding the soft
 * keyboard either at once or whenever a non-input view is touched. setupHideKeyboard walks a view
 * tree recursively, so one call on a layout's root covers every descendant.
 */
package com.brivovex.diarynote.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.brivovex.diarynote.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UiUtils {

    /**
     * Returns the icon for an exact, case-sensitive mood name; empty or unknown names, such as
     * "angry", fall back to happy.
     */
    public static int getMoodResource(String diaryMood) {
        int mood = R.drawable.happy;

        if (diaryMood.equals("Angry")) {
            mood = R.drawable.angry;
        } else if (diaryMood.equals("Blushing")) {
            mood = R.drawable.blushing;
        } else if (diaryMood.equals("Cool")) {
            mood = R.drawable.cool;
        } else if (diaryMood.equals("Crying")) {
            mood = R.drawable.crying;
        } else if (diaryMood.equals("Happy")) {
            mood = R.drawable.happy;
        } else if (diaryMood.equals("Laughing")) {
            mood = R.drawable.laughing;
        } else if (diaryMood.equals("Nerd")) {
            mood = R.drawable.nerd;
        } else if (diaryMood.equals("Sad")) {
            mood = R.drawable.sad;
        } else if (diaryMood.equals("Sick")) {
            mood = R.drawable.sick;
        } else if (diaryMood.equals("Smile Face")) {
            mood = R.drawable.smile_face;
        } else if (diaryMood.equals("Smile")) {
            mood = R.drawable.smile;
        } else if (diaryMood.equals("Surprised")) {
            mood = R.drawable.surprised;
        } else if (diaryMood.equals("Tongue")) {
            mood = R.drawable.tongue;
        } else if (diaryMood.equals("Winking")) {
            mood = R.drawable.winking;
        }

        return mood;
    }

    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Day, month and year joined by hyphens; SimpleDateFormat prints the full year for any
        // count of y other than two, so "yyy" gives four digits for current years.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");
        String date = sdf.format(c.getTime());
        return date;
    }

    public static void hideKeyboard(Context context, View mView) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 ask for the keyboard to be hidden unconditionally for the window that holds the
        // given view.
        inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    public static void setupHideKeyboard(final Context context, View view) {
        try {
            // Text fields get no listener, so touching one does not hide the keyboard; scroll
            // views are skipped too, yet their children are still visited below.
            if (!(view instanceof EditText) && !(view instanceof ScrollView)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling
                        // still reach the view.
                        return false;
                    }
                });
            }

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);

                    // Recursively set up child UI elements.
                    setupHideKeyboard(context, innerView);
                }
            }
        } catch (Exception e) {
            // Any exception during the walk is printed and swallowed, and listeners already set
            // stay in place.
            e.printStackTrace();
        }
    }

}
