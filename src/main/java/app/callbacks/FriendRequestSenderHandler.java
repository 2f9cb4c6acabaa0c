/*
 * Takes the HTTP reply about the user who sent a friend request, parses it into a UserInfo and
 * builds a FriendItem for that call number. It then lets MainActivity handle the request and
 * stores the user and the friend in LocalDatabase. It fires RECEIVE_FRIEND_REQUEST when page 3's
 * fragment is active, and forwards the request to DirectCallActivity when a direct-call listener
 * is set. The activity, call number, message and banner flag are fixed at construction and passed
 * on unchanged.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import app.ui.HostFragment;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.AppUtils;
import app.util.LocalDatabase;

import java.util.HashMap;

/**
 * Handles a user fetched for an incoming friend request. It records the user and request locally,
 * notifies the host page, and opens the call screen when a session exists.
 */
public class FriendRequestSenderHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final String userCallNumber;
    public final String message;
    public final boolean showBanner;

    public FriendRequestSenderHandler(MainActivity mainActivity, Context context, String userCallNumber, String message, boolean showBanner) {
        super(context);
        this.activity = mainActivity;
        this.userCallNumber = userCallNumber;
        this.message = message;
        this.showBanner = showBanner;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failure gets only the base handler's treatment; nothing is stored and no screen is
        // told.
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decoded with the platform's default charset.
        String json = new String(responseBody);
        try {
            UserInfo userInfo = AppUtils.fromJson(json, UserInfo.class);
            FriendItem friendItem = new FriendItem();
            friendItem.setFriendStatusCode("NONE");
            friendItem.setFriendUserCallNumber(this.userCallNumber);
            friendItem.setFriendUser(userInfo);
            // The friend row starts as "NONE" with relation status 3.
            friendItem.setRelationStatus(3);
            // The friend row's modification date is copied from the parsed user, so both rows
            // carry the same value.
            friendItem.setModDateGMT(userInfo.getModDateGMT());
            // handleFriendRequest runs before the user and friend rows are inserted.
            MainActivity.handleFriendRequest(this.activity, this.userCallNumber, this.message, this.showBanner);
            LocalDatabase.getInstance().insertUser(userInfo);
            LocalDatabase.getInstance().insertFriend(friendItem);
            // The event is sent only while the fragment at page 3 is active. getFragment(3) must
            // be a HostFragment or the cast throws into the catch.
            if (((HostFragment) this.activity.pagerAdapter.getFragment(3)).isActive) {
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("userInfo", userInfo);
                eventParams.put("msg", this.message);
                this.activity.sendEvent(14, EventType.RECEIVE_FRIEND_REQUEST, eventParams);
            }
            // The open call screen gets the request (its onNewIntent asks accept / deny).
            if (this.activity.directCallListener != null) {
                Intent intent = new Intent(this.activity, DirectCallActivity.class);
                // The call number sent on comes from the parsed user, not from the one this
                // handler was built with.
                intent.putExtra("userCallNumber", userInfo.getUserCallNumber());
                intent.putExtra("msg", this.message);
                this.activity.startActivity(intent);
            }
        } catch (Exception e2) {
            // Any exception, such as a parse error or a null user, is only logged, and every step
            // after the one that threw is skipped.
            e2.printStackTrace();
        }
    }
}
