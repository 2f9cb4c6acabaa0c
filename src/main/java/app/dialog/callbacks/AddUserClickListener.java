package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

/**
 * Forwards every click to the activity's submit(), whichever view fired it.
 */
public final class AddUserClickListener implements View.OnClickListener {

  public final AddUserDialogActivity activity;

  public AddUserClickListener(AddUserDialogActivity activity) {

    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    activity.submit();
  }
}
