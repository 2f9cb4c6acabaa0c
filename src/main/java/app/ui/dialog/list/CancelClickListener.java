/*
 * Click handler that calls cancel() on its ConfirmDialog; whatever happens on cancel is up to that
 * dialog.
 */
package app.ui.dialog.list;

import android.view.View;

/** ConfirmDialog's cancel button: cancel() closes it and tells the callback. */
public class CancelClickListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
