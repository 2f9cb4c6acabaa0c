/*
 * Shared, stateless click handler for a confirm button that closes the user-profile dialog's
 * confirm popup; the one static instance serves every builder that passes it.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public static final ConfirmDialogClickListener instance = new ConfirmDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserProfileDialogActivity.dismissConfirm();
    }
}
