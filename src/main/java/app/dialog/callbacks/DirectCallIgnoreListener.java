/*
 * Dialog button handler that declines a user's friend request from the direct-call screen. It
 * sends IGNORE as the request status code for that user's call number, and FriendIgnoreHandler
 * handles the reply.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;

import app.network.UserApi;

public final class DirectCallIgnoreListener implements DialogInterface.OnClickListener {
    public final DirectCallActivity activity;
    public final UserInfo userInfo;

    public DirectCallIgnoreListener(DirectCallActivity activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RequestParams params = new RequestParams();
        params.put("friendRequestStatusCode", "IGNORE");
        // Sends IGNORE for this user's pending request; FriendIgnoreHandler handles
        // the reply.
        UserApi.getInstance().respondFriendRequest(userInfo.getUserCallNumber(), params,
                new FriendIgnoreHandler(activity, activity, userInfo));
    }
}
