/*
 * On a long press of a chat list row, shows a confirmation dialog. Its confirm button hands the
 * row position to ChatExitConfirmListener, which exits that chat, and its cancel button uses the
 * shared DismissDialogListener.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.gayvideochatfree.R;

public final class ChatExitLongClickListener implements AdapterView.OnItemLongClickListener {
	
	public final ChatListFragment chatFragment;
	
	public ChatExitLongClickListener(ChatListFragment chatFragment) {
		this.chatFragment = chatFragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long n) {
		AlertDialog.Builder context = new AlertDialog.Builder(chatFragment.getLifecycleActivity());
		context.setMessage(chatFragment.getString(R.string.LN_CHAT_EXIT_MSG));
		// Not cancelable, so the back key and outside taps cannot close it; the user must pick one
		// of the two buttons.
		context.setCancelable(false);
		context.setPositiveButton(chatFragment.getString(R.string.LN_CONFIRM), new ChatExitConfirmListener(chatFragment, position));
		context.setNegativeButton(chatFragment.getString(R.string.LN_CANCEL), DismissDialogListener.INSTANCE);
		AlertDialog context2 = context.create();
		AlertDialog dialog = context2;
		dialog.show();
		// Returning true marks the long press as handled, so the list does not treat it as an
		// ordinary item click as well.
		return true;
	}
}
