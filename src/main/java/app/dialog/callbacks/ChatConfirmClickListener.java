/*
 * Requests one runtime permission for the chat activity when a dialog button is pressed, whichever
 * button it is. ActivityCompat delivers the user's answer to the activity's
 * onRequestPermissionsResult with the same requestCode, so the code chosen here must match the one
 * the activity checks.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public final class ChatConfirmClickListener implements DialogInterface.OnClickListener {
    public final ChatDialogActivity activity;
    public final String permission;
    public final int requestCode;

    public ChatConfirmClickListener(final ChatDialogActivity activity, final String perm, final int code) {
        super();
        this.activity = activity;
        this.permission = perm;
        this.requestCode = code;
    }

    @Override
    public final void onClick(final DialogInterface d, final int w) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
