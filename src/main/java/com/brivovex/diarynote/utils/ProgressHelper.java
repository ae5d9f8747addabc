/*
 * Shows and dismisses one modal progress dialog through a single static field; showProgress
 * replaces that field, so dismissProgress closes only the most recently shown dialog.
 */
package com.brivovex.diarynote.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.brivovex.diarynote.R;

public class ProgressHelper {

    private static ProgressDialog progressDialog;

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

    public static void showProgress(Activity activity) {
        progressDialog = new ProgressDialog(activity, R.style.MyProgressDialogTheme);
        // Not cancelable, so back presses and outside taps leave it open until dismissProgress
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        progressDialog.show();
    }

}
