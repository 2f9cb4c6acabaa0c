/*
 * Dialog button handler that calls SettingsFragment.reset() whichever button was pressed; one
 * shared instance serves every dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        SettingsFragment.reset();
    }
}
