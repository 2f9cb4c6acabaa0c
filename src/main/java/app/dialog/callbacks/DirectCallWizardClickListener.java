/*
 * Binds one DirectCallActivity at construction and calls the static showWizard with it on each
 * click; the clicked view is never read.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * The wizard button: opens the filter and emoticon panel.
 */
public final class DirectCallWizardClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallWizardClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DirectCallActivity.showWizard(activity);
    }
}
