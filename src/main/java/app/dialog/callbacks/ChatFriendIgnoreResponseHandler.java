/*
 * Handles the reply to ignoring a friend request in the chat dialog. A 403 or 404 failure shows a
 * toast after the base handling. On success the local friend status becomes 5 and an IGNORE state
 * entry with empty text is added to the chat.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.core.AppConfig;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.common.BaseResponseHandler;

public class ChatFriendIgnoreResponseHandler extends BaseResponseHandler {
    public final ChatDialogActivity activity;

    public ChatFriendIgnoreResponseHandler(ChatDialogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // Failures other than 403 and 404 get only the base class handling.
        if (statusCode == 403) {
            AppUtils.showToast(activity, R.string.LN_FRIEND_STOP_USER);
        } else if (statusCode == 404) {
            AppUtils.showToast(activity, R.string.LN_FRIEND_LEAVE_USER);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LocalDatabase.getInstance().updateFriendStatus(activity.userCallNumber, 5);

        // The empty string is passed as the text; the IGNORE state value is what marks the entry.
        ChatDialogActivity.addStateMessage(activity, activity.userCallNumber, "", AppConfig.RequestState.IGNORE);
    }
}
