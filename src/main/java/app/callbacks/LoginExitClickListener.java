/*
 * Dialog button listener that finishes the activity held by the given LoginUserResponseHandler,
 * whichever button or dialog triggered it.
 */
package app.callbacks;

import android.content.DialogInterface;

public class LoginExitClickListener implements DialogInterface.OnClickListener {

    public final LoginUserResponseHandler owner;

    public LoginExitClickListener(LoginUserResponseHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
