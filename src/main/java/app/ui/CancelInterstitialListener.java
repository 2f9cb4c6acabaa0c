/*
 * Stateless dialog button listener, shared through one static instance, that calls
 * MainFragment.onInterstitialCancel() and ignores which button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelInterstitialListener implements DialogInterface.OnClickListener {
	
	public static final CancelInterstitialListener instance = new CancelInterstitialListener();
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		MainFragment.onInterstitialCancel();
	}
}
