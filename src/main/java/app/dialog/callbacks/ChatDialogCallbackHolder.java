/*
 * Binds a ChatDialogActivity for ChatAdapter.Callback; ChatActionHolder and
 * ChatExpireNoticeRunnable reach the activity through this holder's field.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

import app.adapter.ChatAdapter;

public class ChatDialogCallbackHolder implements ChatAdapter.Callback {
    public final ChatDialogActivity activity;

    public ChatDialogCallbackHolder(final ChatDialogActivity activity) {
        super();
        this.activity = activity;
    }
}
