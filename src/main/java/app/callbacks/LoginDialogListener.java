/*
 * Dialog click listener that forwards any button press, with the string value fixed at
 * construction, to LoginActivity.onLoginDialogClick. Which button was pressed is ignored.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.LoginActivity;

public class LoginDialogListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;
    public final String value;

    public LoginDialogListener(LoginActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginActivity.onLoginDialogClick(activity, value);
    }

}
