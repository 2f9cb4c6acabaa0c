/*
 * Shared dialog button listener that calls MainFragment.onDismissed on every click, whichever
 * button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainFragment.onDismissed();
    }
}
