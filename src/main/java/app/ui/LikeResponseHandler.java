/*
 * Reply handler for a like. It extends BaseResponseHandler and is given the liked user. On success
 * it updates the local count, notifies the partner through the chat service and shows a toast. On
 * failure it shows one of two toasts, depending on the status.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.net.ChatService;
import app.util.AppUtils;
import app.util.LocalDatabase;

/**
 * The reply to a like sent from the history page: the partner's stored count goes up, the partner
 * is told through the chat and a toast confirms; 409 = liked before.
 */
public class LikeResponseHandler extends BaseResponseHandler {

    public final HistoryFragment fragment;
    public final Context context;
    public final UserInfo user;

    public LikeResponseHandler(HistoryFragment fragment, Context context, UserInfo user) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.user = user;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The base class handles the failure first; the toast is shown after it.
        super.onFailure(statusCode, headers, responseBody, error);
        // Any status other than 409 shows the generic retry message.
        if (statusCode == 409) {
            AppUtils.showToast(context, R.string.LN_CALL_ALLREADY_LIKEIT);
        } else {
            AppUtils.showToast(context, R.string.LN_RETRY);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The count is stored as a string. Example: "4" becomes "5" and the user is saved again
        // under its call number. A null count skips the local update, but the partner is still
        // notified.
        if (user.getLikeItCount() != null) {
            user.setLikeItCount(Integer.toString(Integer.parseInt(user.getLikeItCount()) + 1));
            LocalDatabase.getInstance().saveUser(user.getUserCallNumber(), user);
        }
        // The chat notice is sent only after the server accepted the like.
        ChatService.getInstance().sendLike(user.getUserCallNumber());
        AppUtils.showToast(context, R.string.LN_CALL_SEND_LIKEIT);
    }
}
