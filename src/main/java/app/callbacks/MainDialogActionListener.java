package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class MainDialogActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String firstArg;
    public final String secondArg;

    public MainDialogActionListener(MainActivity activity, String firstArg, String secondArg) {
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Passes the activity and both strings, fixed at construction, to
     * MainActivity.acceptFriendRequest; the pressed button is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.acceptFriendRequest(this.activity,this.firstArg,this.secondArg);
    }
}
