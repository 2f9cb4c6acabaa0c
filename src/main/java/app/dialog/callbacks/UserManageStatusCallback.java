package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;

import app.widget.UserActionDialog;

/**
 * Maps user action dialog choices to friend status updates for one call number: cut-out sends
 * CUTOUT, the friend-add prompt sends NORMAL with no confirmation, and dismissal does nothing.
 */
public class UserManageStatusCallback implements UserActionDialog.Listener {
    public final UserManageCallbackHolder holder;
    public final String callNumber;

    public UserManageStatusCallback(final UserManageCallbackHolder holder, final String callNumber) {
        super();
        this.holder = holder;
        this.callNumber = callNumber;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onCutout() {
        UserManageDialogActivity.updateFriendStatus(holder.activity, callNumber, "CUTOUT");
    }

    @Override
    public void showFriendAddPrompt() {
        UserManageDialogActivity.updateFriendStatus(this.holder.activity, this.callNumber, "NORMAL");
    }
}
