package app.callbacks;

import android.content.DialogInterface;

/**
 * Any button closes the login activity; which is ignored.
 */
public class LoginExitListener implements DialogInterface.OnClickListener {

    public final LoginResponseHandler2 owner;

    public LoginExitListener(LoginResponseHandler2 handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
