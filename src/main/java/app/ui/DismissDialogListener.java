/*
 * Provides one shared, stateless click listener for dialog buttons. The private constructor leaves
 * INSTANCE as the only object.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * A button that only closes its dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
