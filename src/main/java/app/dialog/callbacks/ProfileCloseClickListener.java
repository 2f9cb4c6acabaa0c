package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

/**
 * Closes the profile dialog activity by finishing it on any click, whichever view was clicked.
 */
public final class ProfileCloseClickListener implements View.OnClickListener {
    public final MyProfileDialogActivity activity;

    public ProfileCloseClickListener(final MyProfileDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
