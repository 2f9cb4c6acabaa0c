/*
 * Sends a tap on the confirm control to the add-user dialog's static search method, passing the
 * dialog and the input field captured at construction.
 */
package app.dialog.callbacks;

import android.view.View;
import android.widget.EditText;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

public final class AddUserConfirmClickListener implements View.OnClickListener {

  public final AddUserDialogActivity activity;

  public final EditText editText;

  public AddUserConfirmClickListener(AddUserDialogActivity activity, EditText editText) {

    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public final void onClick(View it) {
    // The clicked view is ignored, so the query always comes from the captured field.
    AddUserDialogActivity.searchUser(this.activity, this.editText);
  }
}
