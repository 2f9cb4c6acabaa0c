/*
 * Touch listener that hides the soft keyboard for the chat input's window on every touch. It
 * returns false, so the touch still reaches other handlers.
 */
package app.dialog.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public class HideKeyboardTouchListener implements View.OnTouchListener {

  public final ChatDialogActivity activity;

  public HideKeyboardTouchListener(ChatDialogActivity activity) {

    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    this.activity.inputMethodManager.hideSoftInputFromWindow(
        this.activity.inputView.getWindowToken(), 0);
    return false;
  }
}
