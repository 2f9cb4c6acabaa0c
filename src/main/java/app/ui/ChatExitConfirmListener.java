/*
 * Confirm-button listener for the chat-exit dialog built in ChatExitLongClickListener; it keeps
 * the long-pressed list position and passes it to ChatListFragment.exitChat when clicked.
 */
package app.ui;

import android.content.DialogInterface;

public final class ChatExitConfirmListener implements DialogInterface.OnClickListener {
	
	public final ChatListFragment chatFragment;
	
	public final int position;
	
	public ChatExitConfirmListener(ChatListFragment chatFragment, int position) {
		this.chatFragment = chatFragment;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int n) {
		chatFragment.exitChat(position);
	}
}
