/*
 * Binds one AddUserDialogActivity at construction and holds no other state. One instance can serve
 * several views, and each click makes its own submit() call.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

/**
 * Forwards every click to the activity's submit(), whichever view fired it.
 */
public final class AddUserSendClickListener implements View.OnClickListener {

  public final AddUserDialogActivity activity;

  public AddUserSendClickListener(AddUserDialogActivity activity) {

    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    activity.submit();
  }
}
