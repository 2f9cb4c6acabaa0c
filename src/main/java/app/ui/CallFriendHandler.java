/*
 * Handles the HTTP reply to a friend request made from MainFragment. Both outcomes clear the
 * fragment's isLocked flag. On failure, the status picks the toast. On success, the reply's
 * friendUser becomes a UserInfo, which is posted with isAccepted in a FriendRequestTask on the
 * fragment's handler.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import org.json.JSONObject;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

/**
 * The reply to a friend request sent to the partner (or to accepting the partner's): the reply's
 * friendUser goes to FriendRequestTask. 403 suspended, 404 left.
 */
public class CallFriendHandler extends BaseResponseHandler {

    public final MainFragment fragment;
    public final Context context;
    public final boolean isAccepted;

    public CallFriendHandler(MainFragment fragment, Context context, boolean isAccepted) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.isAccepted = isAccepted;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        fragment.isLocked = false;
        // For example, 403 shows LN_FRIEND_STOP_USER, 404 shows LN_FRIEND_LEAVE_USER, and any
        // other code, such as 500, shows LN_RETRY.
        AppUtils.showToast(context, statusCode == 403 ? R.string.LN_FRIEND_STOP_USER
                : statusCode == 404 ? R.string.LN_FRIEND_LEAVE_USER : R.string.LN_RETRY);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The lock is released before the attached check, so it is cleared even when the reply is
        // dropped.
        fragment.isLocked = false;
        // The call page may be gone by the time the reply comes.
        if (!fragment.isAdded()) {
            return;
        }
        UserInfo user = null;
        try {
            user = AppUtils.fromJson(new JSONObject(new String(responseBody)).getJSONObject("friendUser").toString(),
                    UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the body is not JSON or has no friendUser object, user stays null and the task is
        // still posted with null.
        fragment.handler.post(new FriendRequestTask(fragment, user, isAccepted));
    }
}
