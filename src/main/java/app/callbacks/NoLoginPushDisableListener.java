/*
 * On click, writes isPushEnabled = false and askPush = true through the activity's editor,
 * committing each value on its own, then cancels the dialog. askPush ends up true with either
 * choice, as the matching enable listener also sets it.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.NoLoginActivity;

public class NoLoginPushDisableListener implements DialogInterface.OnClickListener {

    public final NoLoginActivity activity;

    public NoLoginPushDisableListener(NoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.editor.putBoolean("isPushEnabled", false).commit();
        this.activity.editor.putBoolean("askPush", true).commit();
        dialog.cancel();
    }
}
