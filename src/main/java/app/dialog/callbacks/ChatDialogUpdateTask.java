/*
 * Runnable that passes one message to ChatDialogActivity.updateMessage for its activity, so the
 * update can be posted to run later or on another thread.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public final class ChatDialogUpdateTask implements Runnable {
    public final String message;
    public final ChatDialogActivity activity;

    public ChatDialogUpdateTask(ChatDialogActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {

        ChatDialogActivity.updateMessage(activity, message);
    }
}
