/*
 * Handles the server reply to accepting a friend request from the chat dialog. A 403 or 404
 * failure shows a matching toast after the base failure handling. On success the friend's local
 * status is set to 4 and its status code to NORMAL. A localized accept notice is then added to the
 * chat, and an ADD_USER event is sent to MainActivity if one exists.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

import app.core.AppConfig;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.common.BaseResponseHandler;
import app.common.EventType;

public class ChatFriendAcceptRequestHandler extends BaseResponseHandler {
    public final ChatDialogActivity activity;

    public ChatFriendAcceptRequestHandler(ChatDialogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // Other failure codes get no toast here, only the base class handling.
        if (statusCode == 403) {
            AppUtils.showToast(activity, R.string.LN_FRIEND_STOP_USER);
        } else if (statusCode == 404) {
            AppUtils.showToast(activity, R.string.LN_FRIEND_LEAVE_USER);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LocalDatabase.getInstance().updateFriendStatus(activity.userCallNumber, 4);

        // The friend row is read back after the status update. Its status code is changed and it
        // is saved, so updateFriend writes both changes.
        FriendItem item = LocalDatabase.getInstance().getFriend(activity.userCallNumber);
        item.setFriendStatusCode("NORMAL");
        LocalDatabase.getInstance().updateFriend(item);

        // 친구 요청 승인됨
        Context context = AppUtils.localizedContext(activity, new Locale(activity.userInfo.getLanguageCode()));
        String friendStatus = String.format(context.getString(R.string.LN_FRIEND_RECV_ACCEPT), AppConfig.currentUser.getUserName());

        ChatDialogActivity.addStateMessage(activity, activity.userCallNumber, friendStatus, AppConfig.RequestState.ACCEPT);

        HashMap<String, Object> map = new HashMap<>();
        map.put("userCallNumber", activity.userCallNumber);
        MainActivity mainActivity = MainActivity.instance;
        // MainActivity.instance can be null when the main screen is not running; the event is then
        // skipped and the local update still stands.
        if (mainActivity != null) {
            mainActivity.sendEvent(11, EventType.ADD_USER, map);
        }
    }
}
