package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;

/**
 * When run, calls the static UserManageDialogActivity.refreshUser for the bound activity and call
 * number; as a Runnable it can be posted to a handler.
 */
public class UserManageHandlerRunnable implements Runnable {
    public final UserManageDialogActivity activity;
    public final String callNumber;

    public UserManageHandlerRunnable(final UserManageDialogActivity activity, final String callNumber) {
        super();
        this.activity = activity;
        this.callNumber = callNumber;
    }

    @Override
    public void run() {
        UserManageDialogActivity.refreshUser(this.activity, this.callNumber);
    }
}
