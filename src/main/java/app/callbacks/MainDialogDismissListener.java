package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class MainDialogDismissListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainDialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Clicks only call the static MainActivity.deferFriendRequest(); the dialog and button index
     * are not passed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.deferFriendRequest();
    }
}
