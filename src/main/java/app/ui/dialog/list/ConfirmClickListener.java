/*
 * Click handler for ConfirmDialog's confirm button.
 */
package app.ui.dialog.list;

import android.view.View;

/** ConfirmDialog's confirm button: the callback (if any) confirms, and the dialog closes. */
public class ConfirmClickListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public ConfirmClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss is requested before onConfirm runs. When callback is null the dialog still
        // closes.
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onConfirm();
        }
    }
}
