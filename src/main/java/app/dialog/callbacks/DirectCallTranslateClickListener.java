/*
 * Binds one DirectCallActivity at construction and keeps no state between clicks. Every click,
 * from any view using this instance, reaches toggleTranslate in the same way.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Passes the clicked view to DirectCallActivity.toggleTranslate together with the stored
 * activity.
 */
public final class DirectCallTranslateClickListener implements View.OnClickListener {

  public final DirectCallActivity activity;

  public DirectCallTranslateClickListener(DirectCallActivity activity) {

    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    DirectCallActivity.toggleTranslate(this.activity, it);
  }
}
