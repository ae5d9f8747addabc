/*
 * Shows either a sign-up form or a login form, chosen by the "mode" argument, and runs Firebase
 * email and password authentication from it. newInstance puts the mode into the arguments bundle,
 * and onCreateView reads it back, inflates the matching layout and wires a button whose click
 * handler checks the fields before calling signUp or login. Both calls check connectivity first,
 * then show a progress dialog and, on success, store the email and password through PrefsManager,
 * start MainActivity and finish the host activity. The login form is prefilled from the stored
 * email and remember-me value that a successful login writes.
 */
package com.brivovex.diarynote.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovex.common.network.NetworkUtil;
import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.MainActivity;
import com.brivovex.diarynote.R;
import com.brivovex.diarynote.ResetPasswordActivity;
import com.brivovex.diarynote.utils.ProgressHelper;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class AuthFragment extends Fragment{

    /**
     * The sign-up fields are set only when the sign-up layout is inflated, and emailInput,
     * passwordInput and rememberMe only for the login layout, so the other group stays null for
     * the life of the fragment.
     */
    private EditText passwordInput, signUpPassword, signUpEmail;
    private EditText emailInput;
    private CheckBox rememberMe;
    private FirebaseAuth auth;
    private String mode;

    /**
     * Sends the trimmed email and the untrimmed password to Firebase. The listener is registered
     * with the activity, so Play Services detaches it when that activity stops.
     */
    private void login(){
        try {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            } else {
                showLoading();
                auth.signInWithEmailAndPassword(emailInput.getText().toString().trim(), passwordInput.getText().toString())
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<Object>() {

                            @Override
                            public void onComplete(Task<Object> task) {
                                // Dismissed before branching so the progress dialog closes on both
                                // success and failure.
                                ProgressHelper.dismissProgress();
                                // On failure, a password under 6 characters gets an inline field
                                // error and anything else gets a toast. The login click handler
                                // already rejects short passwords, so the toast is the usual path.
                                if (!task.isSuccessful()) {
                                    if (passwordInput.getText().toString().length() < 6) {
                                        passwordInput.setError(getString(R.string.minimum_password));
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // The stored password is trimmed even though sign-in used the
                                    // raw text, so "abc123 " is sent as typed but saved as
                                    // "abc123".
                                    PrefsManager.getInstance(getActivity()).putString("EMAIL", emailInput.getText().toString().trim());
                                    PrefsManager.getInstance(getActivity()).putString("USER_PWD", passwordInput.getText().toString().trim());
                                    // the remember-me flag is stored under the key "false"
                                    if (rememberMe.isChecked()) {
                                        // Written as the string "true" or "false" because
                                        // onCreateView reads it back through Boolean.valueOf.
                                        PrefsManager.getInstance(getActivity()).putString("false", "true");
                                    } else {
                                        PrefsManager.getInstance(getActivity()).putString("false", "false");
                                    }

                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                    // Finishing the host removes the auth screen from the back
                                    // stack, so Back from MainActivity does not return here.
                                    getActivity().finish();
                                }
                            }
                        });
            }
        }catch(Exception e){
            // Any exception thrown while starting the request, such as a null activity, is printed
            // and swallowed, and no message is shown.
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as login, but the email is sent untrimmed while the trimmed value is
     * what gets stored. No remember-me value is written here.
     */
    private void signUp(){
        try {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            } else {
                showLoading();
                auth.createUserWithEmailAndPassword(
                        signUpEmail.getText().toString(),
                        signUpPassword.getText().toString()).addOnCompleteListener(getActivity(), new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        ProgressHelper.dismissProgress();
                        if (!task.isSuccessful()) {
                            // The failure toast appends the exception's toString, so the Firebase
                            // error text is shown to the user.
                            Toast.makeText(getActivity(), getActivity().getResources().getString(
                                    R.string.signup_failed) + " " + task.getException(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(
                                    R.string.success_sign_up), Toast.LENGTH_SHORT).show();
                            PrefsManager.getInstance(getActivity()).putString("EMAIL", signUpEmail.getText().toString().trim());
                            PrefsManager.getInstance(getActivity()).putString("USER_PWD", signUpPassword.getText().toString().trim());

                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread through runOnUiThread, which runs at once when already on it. The
     * dialog lives in ProgressHelper, and each callback closes it with dismissProgress.
     */
    private void showLoading(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(getActivity());
            }
        });
    }

    /**
     * Any mode that does not match the sign-up string case-insensitively produces the login form.
     */
    public static AuthFragment newInstance(String mode){
        AuthFragment fragment = new AuthFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mode", mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        auth = FirebaseAuth.getInstance();
        // Assumes the fragment was built with newInstance; without arguments, getArguments()
        // returns null and this line throws.
        mode = getArguments().getString("mode");
        View v;
        // The comparison ignores case, so the mode only needs the same letters as the sign_up
        // resource.
        if(mode.equalsIgnoreCase(getActivity().getResources().getString(R.string.sign_up))){
            v = inflater.inflate(R.layout.signup, container, false);
            UiUtils.setupHideKeyboard(getContext(), v.findViewById(R.id.ll_signup));
            signUpPassword = (EditText)v.findViewById(R.id.et_password);
            signUpEmail = (EditText)v.findViewById(R.id.et_email);

            v.findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: empty email, then empty password, then a trimmed
                    // password shorter than 6 characters. Only the first failure gets focus and an
                    // error, so "  abc  " passes the empty check but fails on its trimmed length
                    // of 3.
                    if (signUpEmail.getText().toString().equalsIgnoreCase("") || signUpEmail.getText().toString().equals(null)) {
                        signUpEmail.requestFocus();
                        signUpEmail.setError(getActivity().getResources().getString(R.string.cannot_leave_empty));
                    } else {
                        if (signUpPassword.getText().toString().equalsIgnoreCase("") || signUpPassword.getText().toString().equals(null)) {
                            signUpPassword.requestFocus();
                            signUpPassword.setError(getActivity().getResources().getString(R.string.cannot_leave_empty));
                        } else {
                            if (signUpPassword.getText().toString().trim().length() < 6) {
                                signUpPassword.requestFocus();
                                signUpPassword.setError(getActivity().getResources().getString(R.string.minimum_password));
                            } else {
                                // The keyboard is hidden before the request so it does not cover
                                // the progress dialog or the result toast.
                                UiUtils.hideKeyboard(getActivity(), signUpEmail);
                                signUp();
                            }
                        }
                    }
                }
            });
        }else{
            v = inflater.inflate(R.layout.login, container, false);
            UiUtils.setupHideKeyboard(getContext(), v.findViewById(R.id.ll_login));
            emailInput = (EditText)v.findViewById(R.id.et_email);
            passwordInput = (EditText)v.findViewById(R.id.et_password);
            rememberMe = (CheckBox) v.findViewById(R.id.chk_remember_me);
            // The stored value is applied only when it is non-empty, so the checkbox keeps its
            // layout default until a login has saved a value. Boolean.valueOf gives true only for
            // "true", ignoring case.
            if(!PrefsManager.getInstance(getActivity()).getString("false").equalsIgnoreCase("")){
                rememberMe.setChecked(Boolean.valueOf(PrefsManager.getInstance(getActivity()).getString("false")));
            }
            // Prefills the email last saved by a successful login or sign-up.
            if(!PrefsManager.getInstance(getActivity()).getString("EMAIL").equals("")){
                emailInput.setText(PrefsManager.getInstance(getActivity()).getString("EMAIL"));
            }
            v.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emailInput.getText().toString().equalsIgnoreCase("") || emailInput.getText().toString().equals(null)) {
                        emailInput.requestFocus();
                        emailInput.setError(getActivity().getResources().getString(R.string.cannot_leave_empty));
                    } else {
                        if (passwordInput.getText().toString().equalsIgnoreCase("") || passwordInput.getText().toString().equals(null)) {
                            passwordInput.requestFocus();
                            passwordInput.setError(getActivity().getResources().getString(R.string.cannot_leave_empty));
                        } else {
                            // Unlike sign-up, this length check does not trim, so "12345 " (6
                            // characters) passes.
                            if (passwordInput.getText().toString().length() < 6) {
                                passwordInput.requestFocus();
                                passwordInput.setError(getActivity().getResources().getString(R.string.minimum_password));
                            } else {
                                UiUtils.hideKeyboard(getActivity(), emailInput);
                                login();
                            }
                        }
                    }
                }
            });
            // Opens the reset screen on top without finishing the host, so Back returns to this
            // form.
            v.findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                    startActivity(intent);
                }
            });
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
