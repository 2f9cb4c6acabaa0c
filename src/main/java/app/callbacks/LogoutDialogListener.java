/*
 * Dialog click listener that calls LoginActivity.onLogoutDialogClick for the stored activity on
 * any button press, ignoring which button was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.LoginActivity;

public class LogoutDialogListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;

    public LogoutDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginActivity.onLogoutDialogClick(activity);
    }

}
