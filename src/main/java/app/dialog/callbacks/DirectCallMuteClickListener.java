/*
 * Binds one DirectCallActivity at construction. Each click reaches toggleMute along with the view
 * that fired it, and the listener keeps no state between clicks.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Forwards clicks to DirectCallActivity.toggleMute with the clicked view.
 */
public final class DirectCallMuteClickListener implements View.OnClickListener {

  public final DirectCallActivity activity;

  public DirectCallMuteClickListener(DirectCallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    DirectCallActivity.toggleMute(this.activity, it);
  }
}
