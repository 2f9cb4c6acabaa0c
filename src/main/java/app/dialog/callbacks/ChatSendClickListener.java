/*
 * On every click, runs the static ChatDialogActivity.sendTypedMessage for the activity bound at
 * construction. Nothing here guards against repeated taps, so each tap makes its own call.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public class ChatSendClickListener implements View.OnClickListener {
    public final ChatDialogActivity activity;

    public ChatSendClickListener(ChatDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		// Delegates to the activity's static click handler, passing the activity captured at
		// construction.
		ChatDialogActivity.sendTypedMessage(activity);
    }
}
