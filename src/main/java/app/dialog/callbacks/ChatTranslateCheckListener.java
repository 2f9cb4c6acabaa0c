/*
 * Checkbox listener that keeps the chat dialog's translateEnabled flag equal to the box's checked
 * state.
 */
package app.dialog.callbacks;

import android.widget.CompoundButton;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

/**
 * Copies the checkbox state into activity.translateEnabled on every change.
 */
public class ChatTranslateCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ChatDialogActivity activity;

    public ChatTranslateCheckListener(ChatDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked also fires this listener when the state changes, so changes made by code
        // update the flag too.
        this.activity.translateEnabled = isChecked;
    }
}
