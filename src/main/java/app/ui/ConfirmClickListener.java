/*
 * Dialog button listener that resets MainFragment's static state for any button pressed; one
 * shared instance serves every dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public static final ConfirmClickListener INSTANCE = new ConfirmClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainFragment.resetState();
    }
}
