package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public class ChatDialogClickListener implements View.OnClickListener {
    public final ChatDialogActivity activity;

    public ChatDialogClickListener(ChatDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		// Delegates to the activity's static click handler, passing the activity captured at
		// construction.
		ChatDialogActivity.sendTypedMessage(activity);
    }
}
