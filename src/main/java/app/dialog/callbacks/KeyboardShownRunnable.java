/*
 * Runnable that carries a DirectCallActivity and a keyboard height fixed at construction. When
 * run, it applies that height first through the static setChatBottomMargin, then through the
 * instance method adjustChatMargin.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Lifts the chat input and the sent-chat bubble above the opened soft keyboard.
 */
public final class KeyboardShownRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final int keyboardHeight;

    public KeyboardShownRunnable(DirectCallActivity activity, int keyboardHeight) {
        this.activity = activity;
        this.keyboardHeight = keyboardHeight;
    }

    @Override
    public final void run() {
        DirectCallActivity.setChatBottomMargin(activity, keyboardHeight);
        activity.adjustChatMargin(keyboardHeight);
    }
}
