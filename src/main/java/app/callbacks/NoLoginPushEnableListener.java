/*
 * On click, writes isPushEnabled = true and askPush = true through the activity's editor,
 * committing each value on its own; unlike the disable listener, it leaves the dialog open.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.NoLoginActivity;

public class NoLoginPushEnableListener implements DialogInterface.OnClickListener {

    public final NoLoginActivity activity;

    public NoLoginPushEnableListener(NoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.editor.putBoolean("isPushEnabled", true).commit();
        this.activity.editor.putBoolean("askPush", true).commit();
    }
}
