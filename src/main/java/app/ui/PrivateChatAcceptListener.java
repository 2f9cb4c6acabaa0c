/*
 * Confirm-button listener for an incoming private chat request. It reads the requester's UserInfo
 * from the map, then sends an acceptance written in the requester's language with the current
 * user's name. It then hides MainFragment's report and private chat buttons and shows a start
 * toast.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import app.core.AppConfig;
import app.net.ChatService;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;

public final class PrivateChatAcceptListener implements DialogInterface.OnClickListener {
	
	public final HashMap userInfoMap;
	
	public final MainFragment callFragment;
	
	public PrivateChatAcceptListener(MainFragment callFragment, HashMap map) {
		this.callFragment = callFragment;
		this.userInfoMap = map;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		MainFragment callFragment = this.callFragment;
		HashMap map = this.userInfoMap;
		// Precondition: the map holds a UserInfo under "userInfo"; otherwise the cast or the calls
		// below throw.
		UserInfo userInfo = (UserInfo) map.get("userInfo");
		
		if (callFragment == null) {
			throw null;
		}
		
		String designatedUser = userInfo.getUserCallNumber();
		
		// The text is formatted with resources for the requester's language code, not the device
		// locale.
		String text = String.format(AppUtils.getLocalizedResources(callFragment.getContext(), new Locale(userInfo.getLanguageCode())).getString(R.string.LN_RECV_ACCEPT_PRIVATE_CHAT), AppConfig.currentUser.getUserName());
		ChatService.getInstance().sendPrivateMessage(designatedUser, text, 4);
		
		callFragment.contentView.findViewById(R.id.report_btn).setVisibility(View.GONE);
		
		callFragment.contentView.findViewById(R.id.btn_private_chat).setVisibility(View.GONE);
		
		AppUtils.showToast(callFragment.getContext(), R.string.LN_START_PRIVATE_CHAT);
	}
}
