package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;

import app.adapter.UserListAdapter;

/**
 * Binds a UserManageDialogActivity for UserListAdapter.Listener; the user action callbacks reach
 * the activity through this holder.
 */
public class UserManageCallbackHolder implements UserListAdapter.Listener {
    public final UserManageDialogActivity activity;

    public UserManageCallbackHolder(final UserManageDialogActivity activity) {
        super();
        this.activity = activity;
    }
}
