/*
 * Lets the signed-in user change their Firebase password after checking the current one against a
 * copy stored in preferences. A button click runs the checks in a fixed order and stops at the
 * first failure, marking that field with an error. Only when all pass does changePassword check
 * the network, show progress and ask Firebase to update the password, then on success save the new
 * password locally so the next check matches it.
 */
package com.brivovex.diarynote.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovex.common.network.NetworkUtil;
import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.R;
import com.brivovex.diarynote.utils.ProgressHelper;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ChangePasswordFragment extends Fragment {

    private EditText currentPasswordInput;
    private EditText newPasswordInput;

    private FirebaseAuth auth;
    /**
     * Read once when the view is created; changePassword calls it without a null check, so a
     * signed-in user is assumed.
     */
    private FirebaseUser user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // Firebase auth instance.
        auth = FirebaseAuth.getInstance();

        // Firebase user instance.
        user = FirebaseAuth.getInstance().getCurrentUser();

        currentPasswordInput = (EditText) view.findViewById(R.id.et_current_pwd);
        newPasswordInput = (EditText) view.findViewById(R.id.et_new_pwd);

        // Change password button.
        View changePasswordButton = view.findViewById(R.id.btn_change_pwd);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password saved in preferences under USER_PWD; the typed current password must
                // match it.
                String currentPwd = PrefsManager.getInstance(getActivity()).getString("USER_PWD");

                // A blank current password is caught first, so the comparison with the stored
                // value only sees a non-empty entry.
                if (currentPasswordInput.getText().toString().equalsIgnoreCase("") || (currentPasswordInput.getText().toString().equals(null))) {
                    currentPasswordInput.requestFocus();
                    currentPasswordInput.setError(getActivity().getResources().getString(R.string.cannot_leave_empty));
                } else if (!currentPasswordInput.getText().toString().equalsIgnoreCase(currentPwd)) {
                    currentPasswordInput.requestFocus();
                    currentPasswordInput.setError(getActivity().getResources().getString(R.string.password_not_match));
                } else if (newPasswordInput.getText().toString().equalsIgnoreCase("") || (newPasswordInput.getText().toString().equals(null))) {
                    newPasswordInput.requestFocus();
                    newPasswordInput.setError(getActivity().getResources().getString(R.string.cannot_leave_empty));
                } else if (newPasswordInput.getText().toString().trim().length() < 6) {
                    newPasswordInput.requestFocus();
                    newPasswordInput.setError(getActivity().getResources().getString(R.string.minimum_password));
                } else {
                    UiUtils.hideKeyboard(getActivity(), currentPasswordInput);
                    changePassword();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void showProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(ChangePasswordFragment.this.getActivity());
            }
        });
    }

    private void changePassword() {
        try {
            // Without a connection only a toast is shown and no progress dialog opens, so nothing
            // needs dismissing.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            } else {
                showProgress();

                // Trimmed the same way as in the length check, so the password sent is the one
                // that was validated.
                String newPassword = newPasswordInput.getText().toString().trim();

                user.updatePassword(newPassword).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On success the new password is saved before the fields are cleared; the
                        // saved value is read back from the field, so clearing first would store
                        // an empty string.
                        if (task.isSuccessful()) {
                            Toast.makeText(ChangePasswordFragment.this.getActivity(), ChangePasswordFragment.this.getActivity().getResources().getString(R.string.password_updated), Toast.LENGTH_SHORT).show();

                            // Store new password.
                            PrefsManager.getInstance(ChangePasswordFragment.this.getActivity()).putString("USER_PWD", newPasswordInput.getText().toString().trim());

                            currentPasswordInput.setText("");
                            newPasswordInput.setText("");
                        } else {
                            Toast.makeText(ChangePasswordFragment.this.getActivity(), ChangePasswordFragment.this.getActivity().getResources().getString(R.string.password_update_failed), Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both outcomes, so the dialog from showProgress closes once the
                        // request completes.
                        ProgressHelper.dismissProgress();
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed and dropped.
            e.printStackTrace();
        }
    }

}
