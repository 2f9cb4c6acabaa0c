/*
 * Forwards each keyboard editor action from the name field, with its action id, to the dialog's
 * static handleEditorAction helper.
 */
package app.dialog.callbacks;

import android.view.KeyEvent;
import android.widget.TextView;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

public final class ChangeNameEditorActionListener implements TextView.OnEditorActionListener {
    public final ChangeNameDialogActivity activity;

    public ChangeNameEditorActionListener(ChangeNameDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ChangeNameDialogActivity.handleEditorAction(activity, actionId);
        // Returning false leaves the event unconsumed, so the default editor-action handling still
        // runs after the helper.
        return false;
    }
}
