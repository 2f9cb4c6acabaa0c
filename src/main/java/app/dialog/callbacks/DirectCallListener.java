/*
 * Holds a reference to the direct call activity, which other callbacks reach through this object.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public class DirectCallListener implements DirectCallActivity.CallActionMarker {

  public final DirectCallActivity activity;

  public DirectCallListener(DirectCallActivity activity) {
    this.activity = activity;
  }
}
