/*
 * One shared, stateless INSTANCE serves every dialog; its click ignores the dialog and the button
 * and calls the static ChatDialogActivity.onDialogButtonClick.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

public final class ChatCloseListener implements DialogInterface.OnClickListener {
    public static final ChatCloseListener INSTANCE = new ChatCloseListener();

    @Override
    public final void onClick(final DialogInterface d, final int w) {
        ChatDialogActivity.onDialogButtonClick();
    }
}
