package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.drasato.gayvideochatfree.R;

/**
 * A long press asks for confirmation before exiting the chat at that position.
 */
public final class ChatExitLongClickListener implements AdapterView.OnItemLongClickListener {
	
	public final DialogHelper chatFragment;
	
	public ChatExitLongClickListener(DialogHelper chatFragment) {
		this.chatFragment = chatFragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long n) {
		d.b.k.i_2.a context = new d.b.k.i_2.a(chatFragment.getLifecycleActivity());
		context.a.h = chatFragment.getString(R.string.LN_CHAT_EXIT_MSG);
		context.a.o = false;
		context.e(chatFragment.getString(R.string.LN_CONFIRM), new ChatExitConfirmListener(chatFragment, position));
		context.c(chatFragment.getString(R.string.LN_CANCEL), DismissDialogListener.INSTANCE);
		d.b.k.i_2 context2 = context.a();
		d.b.k.i_2 dialog = context2;
		dialog.show();
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
