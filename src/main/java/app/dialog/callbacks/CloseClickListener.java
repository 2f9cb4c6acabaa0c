/*
 * Click listener that closes the add-user dialog activity by calling finish, whichever view was
 * tapped.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

public final class CloseClickListener implements View.OnClickListener {

  public final AddUserDialogActivity activity;

  public CloseClickListener(AddUserDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    this.activity.finish();
  }
}
