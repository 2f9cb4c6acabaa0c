/*
 * Stateless dialog button listener, shared through one static instance, that calls the static
 * MainFragment.onSettingsDialogCancel() and ignores the dialog and the pressed button.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelSettingsDialogListener implements DialogInterface.OnClickListener {
	
	public static final CancelSettingsDialogListener instance = new CancelSettingsDialogListener();
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainFragment.onSettingsDialogCancel();
	}
}
