/*
 * Binds a MainActivity and two strings at construction so a dialog button can act later on that
 * one request. All three fields are final, so an instance always passes the same values on every
 * click.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class MainDialogOptionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String firstArg;
    public final String secondArg;

    public MainDialogOptionListener(MainActivity activity, String firstArg, String secondArg) {
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Passes the activity and both stored strings to MainActivity.ignoreFriendRequest; the pressed
     * button is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.ignoreFriendRequest(this.activity,this.firstArg,this.secondArg);
    }
}
