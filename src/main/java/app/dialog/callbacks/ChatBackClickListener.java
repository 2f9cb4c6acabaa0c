/*
 * Forwards clicks on the chat back control to the static ChatDialogActivity.onBackClick, passing
 * the activity bound at construction; the clicked view is ignored.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public class ChatBackClickListener implements View.OnClickListener {
    public final ChatDialogActivity activity;

    public ChatBackClickListener(final ChatDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        ChatDialogActivity.onBackClick(this.activity);
    }
}
