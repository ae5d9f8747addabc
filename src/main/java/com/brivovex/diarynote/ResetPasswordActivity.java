/*
 * Lets a user request a Firebase password-reset email for an address typed into one field. The
 * reset button's listener checks that the field is not empty, hides the keyboard and checks
 * connectivity. It then shows a progress dialog and calls sendPasswordResetEmail, whose completion
 * callback toasts success or failure and dismisses the dialog. The toolbar's up arrow simply goes
 * back.
 */
package com.brivovex.diarynote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovex.common.network.NetworkUtil;
import com.brivovex.diarynote.utils.ProgressHelper;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class ResetPasswordActivity extends AppCompatActivity {
    private EditText emailField;
    private FirebaseAuth firebaseAuth;

    /**
     * Loading
     */
    private void showLoading() {
        // runOnUiThread lets showLoading be called from any thread, since the progress dialog must
        // be created on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(ResetPasswordActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The try covers only view setup and listener registration; anything thrown later inside
        // the click or completion callbacks is not caught here.
        try {
            setContentView(R.layout.activity_reset_password);
            // toolbar
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // getSupportActionBar is non-null here only because setSupportActionBar was just given
            // the layout's toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            firebaseAuth = FirebaseAuth.getInstance();

            emailField = (EditText) findViewById(R.id.et_email);
            findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emailField.getText().toString().equalsIgnoreCase("") || emailField.getText().toString().equals(null)) {
                        emailField.requestFocus();
                        emailField.setError(getResources().getString(R.string.cannot_leave_empty));
                    } else {
                        // hide the keyboard
                        UiUtils.hideKeyboard(ResetPasswordActivity.this, emailField);
                        // if network can connect
                        if (!NetworkUtil.isNetworkAvailable(ResetPasswordActivity.this)) {
                            // Offline, no request is sent and no progress dialog is shown, so
                            // there is nothing to dismiss.
                            Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // The address is trimmed of surrounding spaces before it is sent.
                            final String email = emailField.getText().toString().trim();
                            // init loading
                            showLoading();
                            // send the reset email
                            firebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Whichever way the task ends, a toast is shown first and the
                                    // progress dialog opened by showLoading is dismissed
                                    // afterwards, so it does not outlive the reply.
                                    if (task.isSuccessful()) {
                                        // Show Alert Message
                                        Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Show Alert Message
                                        Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.reset_failed), Toast.LENGTH_SHORT).show();
                                    }
                                    ProgressHelper.dismissProgress();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // super.onBackPressed closes this screen, so the up arrow acts exactly like back.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
