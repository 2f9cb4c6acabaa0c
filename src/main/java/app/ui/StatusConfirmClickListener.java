/*
 * Finishes the login screen's activity when the user confirms the dialog for a left or suspended
 * account.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Confirm on the LEAVE/SUSPEND dialog: the account can't be used, so the login screen closes.
 */
public class StatusConfirmClickListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public StatusConfirmClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no activity there is nothing to finish, so the click is ignored.
        if (fragment.getLifecycleActivity() != null) {
            fragment.getLifecycleActivity().finish();
        }
    }
}
