/*
 * Stateless dialog button listener, shared through one static instance, that calls the static
 * MainFragment.onDialogClose() for whichever button it is attached to.
 */
package app.ui;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
	
	public static final CloseDialogListener instance = new CloseDialogListener();
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		MainFragment.onDialogClose();
	}
}
