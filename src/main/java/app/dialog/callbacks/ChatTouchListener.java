package app.dialog.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

/**
 * Hides the soft keyboard on any touch of the view it is attached to, using the window token of
 * the chat message input.
 */
public class ChatTouchListener implements View.OnTouchListener {
    public final ChatDialogActivity activity;

    public ChatTouchListener(final ChatDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.messageInput.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the view still scrolls and handles
        // clicks.
        return false;
    }
}
