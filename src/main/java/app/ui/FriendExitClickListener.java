/*
 * Click handler on MainFragment's friend button that picks an action from the stored friend
 * status: accept the request, request again, send a new request or show a toast.
 */
package app.ui;

import android.view.View;

import com.drasato.gayvideochatfree.R;

import app.util.AppUtils;
import app.util.LocalDatabase;

public class FriendExitClickListener implements View.OnClickListener {
	
	public final MainFragment callFragment;
	
	public FriendExitClickListener(MainFragment fragment) {
		callFragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		int status;
		MainFragment callFragment = this.callFragment;
		if (callFragment == null) {
			throw null;
		}
		// Clicks are ignored while the fragment is busy or locked, or when there is no partner
		// call number.
		if (callFragment.isBusy || callFragment.isLocked) {
			return;
		}
		if (null == callFragment.friendCallNumber) {
			return;
		}
		// Status 3 accepts the pending request, 5 requests with the flag true, -25535 (no stored
		// status) requests with false, and any other value shows LN_FRIEND_EXIT_FRIEND.
		status = LocalDatabase.getInstance().getFriendStatus(callFragment.userCallNumber);
		if (status == 3) {
			callFragment.acceptFriend(callFragment.friendCallNumber);
		} else if (status == 5) {
			callFragment.requestFriend(true, callFragment.friendCallNumber);
		} else if (status == -25535) {
			callFragment.requestFriend(false, callFragment.friendCallNumber);
		} else {
			AppUtils.showToast(callFragment.getContext(), R.string.LN_FRIEND_EXIT_FRIEND);
		}
	}
}
