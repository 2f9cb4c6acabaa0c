/*
 * Runnable that shows the login progress dialog only when it exists, is not already visible and
 * the activity is not finishing, so a late run cannot show it on a closing screen.
 */
package app.callbacks;

import com.drasato.gayvideochatfree.Activity.LoginActivity;

public class LoginDialogShowTask implements Runnable {

    public final LoginActivity activity;

    public LoginDialogShowTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null && !this.activity.progressDialog.isShowing() && !this.activity.isFinishing()) {
            this.activity.progressDialog.show();
        }
    }
}
