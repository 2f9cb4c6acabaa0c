/*
 * Handles the server reply when a friend request is accepted from the add-user dialog. On failure,
 * after the base handling, status 403 or 404 shows a toast. On success it updates the local friend
 * record, sends the peer an acceptance chat message and shows a confirmation in the dialog. It
 * then tells the main screen to add the user. Every step reads the peer from the dialog's
 * userInfo, so that field must be filled before the request is sent.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.core.AppConfig;
import app.net.ChatService;
import app.util.AppUtils;
import app.util.LocalDatabase;

public class AddUserResponseHandler extends BaseResponseHandler {
    public final AddUserDialogActivity activity;

    public AddUserResponseHandler(AddUserDialogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Base handling always runs first; any status other than 403 or 404 shows nothing more
        // here.
        super.onFailure(statusCode, headers, responseBody, error);
        if (statusCode == 403)
            AppUtils.showToast(activity, R.string.LN_FRIEND_STOP_USER);
        else if (statusCode == 404)
            AppUtils.showToast(activity, R.string.LN_FRIEND_LEAVE_USER);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // 친구신청을 받아들였다고 표시한다.
        LocalDatabase.getInstance().updateFriendStatus(activity.userInfo.getUserCallNumber(), 4);
        FriendItem item = LocalDatabase.getInstance().getFriend(activity.userInfo.getUserCallNumber());
        item.setFriendStatusCode("NORMAL");
        LocalDatabase.getInstance().updateFriend(item);
        // The text comes from the resources for the peer's language code rather than the device
        // locale, and is filled with the current user's name, so the peer reads it in their own
        // language.
        String receiveMessage = String.format(AppUtils.getLocalizedResources(activity, new Locale(activity.userInfo.getLanguageCode())).getString(R.string.LN_FRIEND_RECV_ACCEPT),
                AppConfig.currentUser.getUserName());
        String userCallNumber = activity.userInfo.getUserCallNumber();
        ChatService.getInstance().sendMessage(userCallNumber, receiveMessage, 4);
        activity.showMessage(String.format(activity.getString(R.string.LN_FRIEND_ACCEPT_FRIEND),
                activity.userInfo.getUserName()));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userCallNumber", this.activity.userInfo.getUserCallNumber());
        MainActivity mainActivity = MainActivity.instance;
        // The event is sent only while a main screen instance exists; otherwise the local database
        // update above is the only record of the change.
        if (mainActivity != null)
            mainActivity.sendEvent(11, EventType.ADD_USER, map);
    }
}
