/*
 * Click handler for the change-name dialog's clear button; it empties the name field and resets
 * the character counter to match.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

public final class ChangeNameClearClickListener implements View.OnClickListener {
    public final ChangeNameDialogActivity activity;

    public ChangeNameClearClickListener(ChangeNameDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The counter is reset by hand to its empty value, with a limit of 20 characters.
        activity.nameInput.setText("");
        activity.counterView.setText("0/20");
    }
}
