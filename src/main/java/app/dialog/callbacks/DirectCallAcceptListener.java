/*
 * Accepts the caller's pending friend request when a dialog button is pressed. It sends
 * respondFriendRequest for the user's call number with friendRequestStatusCode set to ACCEPT, and
 * a FriendAcceptHandler built from the same activity and user handles the reply.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;

import app.network.UserApi;

public final class DirectCallAcceptListener implements DialogInterface.OnClickListener {
    public final DirectCallActivity activity;
    public final UserInfo user;

    public DirectCallAcceptListener(final DirectCallActivity activity, final UserInfo user) {
        super();
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void onClick(final DialogInterface d, final int w) {

        final DirectCallActivity activity = this.activity;
        final UserInfo info = this.user;
        // accept the friend request
        final RequestParams params = new RequestParams();
        params.put("friendRequestStatusCode", "ACCEPT");
        final UserApi api = UserApi.getInstance();
        // The activity fills both of the handler's first two parameters; the pressed button w is
        // ignored, so any button wired here accepts.
        api.respondFriendRequest(info.getUserCallNumber(), params, new FriendAcceptHandler(activity, activity, info));
    }
}
