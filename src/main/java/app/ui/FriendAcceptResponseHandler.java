/*
 * Handles the server reply to accepting a friend request from the call history screen. A failure
 * shows a toast for 403 or 404. A 200 reply turns the stored history entry for the caller into a
 * friend: it builds a FriendItem, copies the cached profile image and notifies MainActivity. It
 * may also send the friend a greeting in the friend's own language. Then it saves the user and
 * friend, records a local chat line and opens the chat through HistoryFragment.startChat.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.HistoryItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.net.ChatService;
import app.util.AppUtils;
import app.util.LocalDatabase;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

public class FriendAcceptResponseHandler extends BaseResponseHandler {
	
	public final HistoryFragment chatFragment;
	
	/**
	 * Call number of the user whose request is being accepted; it is the key for the history
	 * entry, the cached image, the friend status and the greeting.
	 */
	public final String userCallNumber;
	
	public FriendAcceptResponseHandler(final HistoryFragment callFragment, final Context context, final String userCallNumber) {
		super(context);
		this.chatFragment = callFragment;
		this.userCallNumber = userCallNumber;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// Other failure codes get no toast here, only the base handler's handling.
		if (403 == statusCode) {
			AppUtils.showToast(chatFragment.getContext(), R.string.LN_FRIEND_STOP_USER);
		} else if (404 == statusCode) {
			AppUtils.showToast(chatFragment.getContext(), R.string.LN_FRIEND_LEAVE_USER);
		}
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Any other success code, for example 204, is ignored entirely.
		if (200 != statusCode)
			return;
		
		HistoryFragment callFragment = chatFragment;
		String friendCallNumber = userCallNumber;
		HistoryItem item = LocalDatabase.getInstance().getHistoryItem(friendCallNumber);
		// Without a history entry there is no UserInfo to build the friend from, so nothing is
		// saved or opened.
		if (null == item) {
			return;
		}
		UserInfo friendInfo = item.getUserInfo();
		
		FriendItem friend = new FriendItem();
		friend.setModDateGMT(friendInfo.getModDateGMT());
		friend.setFriendStatusCode("NORMAL");
		friend.setFriendUserCallNumber(friendCallNumber);
		friend.setFriendUser(friendInfo);
		friend.setRelationStatus(0);
		
		byte[] imageBytes = LocalDatabase.getInstance().getProfileImage(friendCallNumber);
		
		// Copies the cached profile image, if one exists, to the key
		// friendInfo.getUserCallNumber().
		if (null != imageBytes)
			LocalDatabase.getInstance().saveImage(friendInfo.getUserCallNumber(), imageBytes);
		
		HashMap<String, Object> userMap = new HashMap<>();
		userMap.put("userCallNumber", friendCallNumber);
		
		MainActivity activity = (MainActivity) callFragment.getLifecycleActivity();
		// With no activity the two events are skipped, but the database writes and startChat below
		// still run.
		if (null != activity) {
			activity.sendEvent(11, EventType.ADD_USER, userMap);
			activity.sendEvent(12, EventType.REFRESH, userMap);
		}
		
		// The greeting comes from resources for the friend's language code, not the device locale,
		// with the current user's name filled in; a friend whose code is "ja" gets the Japanese
		// string if the app has one.
		String friendCipherText = String.format(AppUtils.getLocalizedResources(callFragment.getContext(), new Locale(friendInfo.getLanguageCode())).getString(R.string.LN_FRIEND_RECV_FRIEND), AppConfig.currentUser.getUserName());
		
		int friendStatus = LocalDatabase.getInstance().getFriendStatus(friendCallNumber);
		// blocked is 1 when the friend's call number has a BeCutoutTable row and null otherwise.
		Integer blocked = LocalDatabase.getInstance().findRow("BeCutoutTable", friendCallNumber) != -25535 ? Integer.valueOf(1) : null;
		
		if (null == blocked) {// BeCutoutTable 에 데이터가 없으면
			// -25535 is the same not-found value findRow uses, so the greeting goes only to
			// users with no stored friend status.
			if (friendStatus == -25535 && friendStatus != 5) {
				ChatService.getInstance().sendMessage(friendCallNumber, friendCipherText, 0);
			}
		}
		
		String userName = friendInfo.getUserName();
		// Unlike the greeting, this local line uses the device's own resources and carries the
		// friend's name.
		String sendMsg = String.format(callFragment.getResources().getString(R.string.LN_FRIEND_SEND_FRIEND), userName);
		
		LocalDatabase.getInstance().saveUser(friendInfo);
		LocalDatabase.getInstance().saveFriend(friend);
		//// 채팅 대화창 처리 시작-////
		ChatContent chatContent = new ChatContent(false, 10, sendMsg);
		// The chat line and chat history are keyed by the fragment's selectedUserCallNumber, while
		// the friend data uses userCallNumber.
		LocalDatabase.getInstance().insertChatMessage(callFragment.selectedUserCallNumber, chatContent);
		
		int userStatus = LocalDatabase.getInstance().findRow("LastChatHistory", callFragment.selectedUserCallNumber);
		
		if (userStatus == -25535) // -25535: no last chat entry yet
		{
			LocalDatabase.getInstance().insertChatHistory(callFragment.selectedUserCallNumber, chatContent);
		} else {
			LocalDatabase.getInstance().updateChatHistory(callFragment.selectedUserCallNumber, chatContent);
		}
		
		//// 채팅 대화창 처리 끝/////
		callFragment.startChat(friendCallNumber);
	}
}
