/*
 * Runnable that carries the activity, the original text and its translation. When run, it passes
 * them in that order to the static showSendChat.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Shows the user's own chat bubble with the sent text and its translation.
 */
public final class SentChatRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final String origin;
    public final String translated;

    /**
     * The original text comes first here, the reverse of ReceivedChatRunnable's argument order.
     */
    public SentChatRunnable(DirectCallActivity activity, String origin, String translated) {
        this.activity = activity;
        this.origin = origin;
        this.translated = translated;
    }

    @Override
    public final void run() {
        DirectCallActivity.showSendChat(activity, origin, translated);
    }
}
