/*
 * Text watcher for the name field. It shows the clear button while the field has text, hides it
 * once the field is empty, and keeps a counter shown as length/20.
 */
package app.dialog.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

public class NameTextWatcher implements TextWatcher {

  public final ChangeNameDialogActivity activity;

  public NameTextWatcher(ChangeNameDialogActivity activity) {

    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    // This check runs before the edit is applied. Typing a first character into an empty field
    // therefore does not show the button, and the next edit does.
    if (this.activity.nameInput.getText().toString().length() != 0) {
      this.activity.clearButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

    // Posting the update delays it until after the current edit. For example, five characters
    // shows 5/20.
    activity.handler.post(new Runnable() {
      @Override
      public void run() {
        int textLength = activity.nameInput.getText().length();
        activity.counterView.setText(textLength + "/20");
      }
    });
  }

  @Override
  public void afterTextChanged(Editable s) {

    if (this.activity.nameInput.getText().toString().length() == 0) {
      this.activity.clearButton.setVisibility(View.GONE);
    }
  }
}
