package app.dialog.callbacks;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

/**
 * Requests one runtime permission for the profile screen when a dialog button is pressed,
 * whichever it is. ActivityCompat delivers the answer to MyProfileDialogActivity's
 * onRequestPermissionsResult with the same requestCode.
 */
public final class ProfilePermissionListener implements DialogInterface.OnClickListener {
    public final MyProfileDialogActivity activity;
    public final String permission;
    public final int requestCode;

    public ProfilePermissionListener(final MyProfileDialogActivity activity, final String perm, final int code) {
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
