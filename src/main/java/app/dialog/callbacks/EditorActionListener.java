/*
 * Editor action listener for the add-user input. It passes the action id and the captured field to
 * the dialog's static handler.
 */
package app.dialog.callbacks;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {

  public final AddUserDialogActivity activity;

  public final EditText editText;

  public EditorActionListener(AddUserDialogActivity activity, EditText editText) {

    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public final boolean onEditorAction(TextView it, int id, KeyEvent event) {

    AddUserDialogActivity.handleEditorAction(this.activity, this.editText, id);
    // Returning false reports the action as not consumed, so the platform still applies its
    // default handling.
    return false;
  }
}
