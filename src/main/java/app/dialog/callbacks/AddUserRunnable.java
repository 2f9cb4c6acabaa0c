/*
 * Runnable that applies a loading flag, fixed at construction, to the add-user dialog through its
 * static setter, so the change can be queued and run later.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

public final class AddUserRunnable implements Runnable {

  public final AddUserDialogActivity activity;

  public final boolean flag;

  public AddUserRunnable(AddUserDialogActivity activity, boolean flag) {

    this.activity = activity;
    this.flag = flag;
  }

  @Override
  public final void run() {
    AddUserDialogActivity.setLoading(this.activity, this.flag);
  }
}
