/*
 * Applies the choice made in the profile action list to the shown user's friend status. NORMAL
 * keeps the dialog open, while HIDE and CUTOUT also close it right after the status update is
 * called.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;

import app.ui.dialog.list.ProfileDialog;

public class ProfileActionListener implements ProfileDialog.Listener {
    public final UserProfileDialogActivity activity;

    public ProfileActionListener(UserProfileDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNormal() {
        UserProfileDialogActivity.updateFriendStatus(activity, activity.userCallNumber, "NORMAL");
    }

    @Override
    public void onHide() {
        UserProfileDialogActivity.updateFriendStatus(activity, activity.userCallNumber, "HIDE");
        activity.finish();
    }

    @Override
    public void onCutout() {
        UserProfileDialogActivity.updateFriendStatus(activity, activity.userCallNumber, "CUTOUT");
        activity.finish();
    }
}
