/*
 * On click, writes isPushEnabled = true and askPush = true through the activity's editor,
 * committing each value on its own; unlike the disable listener, it does not cancel the dialog
 * itself.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.NoLoginActivity1;

public class NoLogin1PushEnableListener implements DialogInterface.OnClickListener {

    public final NoLoginActivity1 activity;

    public NoLogin1PushEnableListener(NoLoginActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.editor.putBoolean("isPushEnabled", true).commit();
        this.activity.editor.putBoolean("askPush", true).commit();
    }
}
