/*
 * Stateless dialog button listener, shared through a single instance, that resets the direct call
 * screen's static state whichever button is pressed.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {

  public static final DismissClickListener INSTANCE = new DismissClickListener();

  @Override
  public final void onClick(DialogInterface iface, int position) {
    DirectCallActivity.clearState();
  }
}
