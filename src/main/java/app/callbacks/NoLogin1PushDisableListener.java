/*
 * On click, writes isPushEnabled = false and askPush = true through the activity's editor,
 * committing each value on its own, then cancels the dialog. askPush ends up true with either
 * choice, as the matching enable listener also sets it.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.NoLoginActivity1;

public class NoLogin1PushDisableListener implements DialogInterface.OnClickListener {

    public final NoLoginActivity1 activity;

    public NoLogin1PushDisableListener(NoLoginActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.editor.putBoolean("isPushEnabled", false).commit();
        this.activity.editor.putBoolean("askPush", true).commit();
        dialog.cancel();
    }
}
