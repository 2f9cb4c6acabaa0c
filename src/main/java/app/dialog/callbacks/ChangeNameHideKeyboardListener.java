/*
 * Click handler that hides the soft keyboard, using the window token of the change-name dialog's
 * root view.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

public final class ChangeNameHideKeyboardListener implements View.OnClickListener {
    public final ChangeNameDialogActivity activity;

    public ChangeNameHideKeyboardListener(ChangeNameDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A flags value of 0 hides the keyboard without any extra hide conditions.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.rootView.getWindowToken(), 0);
    }
}
