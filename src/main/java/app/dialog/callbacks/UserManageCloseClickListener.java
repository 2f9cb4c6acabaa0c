package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;

/**
 * Finishes the user management activity on any click, whichever view was clicked, which closes the
 * screen.
 */
public class UserManageCloseClickListener implements View.OnClickListener {
    public final UserManageDialogActivity activity;

    public UserManageCloseClickListener(final UserManageDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
