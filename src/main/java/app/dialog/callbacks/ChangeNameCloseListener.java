/*
 * Click handler that closes the change-name dialog by finishing its activity, with no save step.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

public final class ChangeNameCloseListener implements View.OnClickListener {
    public final ChangeNameDialogActivity activity;

    public ChangeNameCloseListener(ChangeNameDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
