/*
 * Runnable that carries the activity plus a translated string and a source string. When run, it
 * hands all three to the static showRecvChat.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Shows the peer's chat bubble with the translation (if any) above the received text.
 */
public final class ReceivedChatRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final String translated;
    public final String source;

    /**
     * Unlike SentChatRunnable, the translation comes first here and the source text second.
     */
    public ReceivedChatRunnable(DirectCallActivity activity, String translated, String source) {
        this.activity = activity;
        this.translated = translated;
        this.source = source;
    }

    @Override
    public final void run() {
        DirectCallActivity.showRecvChat(activity, translated, source);
    }
}
