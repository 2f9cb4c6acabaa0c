/*
 * Click listener that empties its captured text field whenever a view it is attached to is tapped.
 */
package app.dialog.callbacks;

import android.view.View;
import android.widget.EditText;

public final class ClearTextClickListener implements View.OnClickListener {

  public final EditText editText;

  public ClearTextClickListener(EditText editText) {
    this.editText = editText;
  }

  @Override
  public final void onClick(View it) {
    this.editText.setText("");
  }
}
