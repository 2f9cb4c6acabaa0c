/*
 * Shared, stateless dialog button listener that calls MainFragment.onCancelled on every click,
 * whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainFragment.onCancelled();
    }
}
