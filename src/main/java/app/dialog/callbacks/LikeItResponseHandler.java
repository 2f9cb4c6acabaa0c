/*
 * Handles the reply to a like sent from the user-profile dialog. On success it raises the cached
 * like count, saves the profile and hands the new count to the dialog's handler as message 100,
 * then shows a confirming toast. Status 409 shows an already-liked toast instead.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.net.ChatService;
import app.util.AppUtils;
import app.util.LocalDatabase;

public class LikeItResponseHandler extends BaseResponseHandler {
    public final UserProfileDialogActivity activity;

    public LikeItResponseHandler(UserProfileDialogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (statusCode == 409) {
            AppUtils.showToast(activity, R.string.LN_CALL_ALLREADY_LIKEIT);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null count skips the count update, but the like to the peer and the toast below still
        // go out.
        if (activity.userInfo.getLikeItCount() != null) {
            // The count is stored as a string, so it is parsed, incremented and written back; "7"
            // becomes "8".
            activity.userInfo.setLikeItCount(Integer.toString(Integer.parseInt(activity.userInfo.getLikeItCount()) + 1));
            LocalDatabase.getInstance().saveUser(activity.userCallNumber, activity.userInfo);
            Message message = new Message();
            message.what = 100;
            message.obj = activity.userInfo.getLikeItCount();
            activity.handler.sendMessage(message);
        }
        // 상대방에게도 《좋아요》를 보낸다.
        ChatService.getInstance().sendLike(activity.userInfo.getUserCallNumber());
        AppUtils.showToast(activity, R.string.LN_CALL_SEND_LIKEIT);
    }
}
