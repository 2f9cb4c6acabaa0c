/*
 * Handles the HTTP reply to liking the call partner. On success, a like notice goes through
 * ChatService to userCallNumber, a confirmation toast shows, and HideLikeButtonTask is posted on
 * MainFragment's handler.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import app.common.BaseResponseHandler;
import app.net.ChatService;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

/**
 * The reply to a like of the partner from the call: the partner is told (a "like" notice) and the
 * like button goes away; an earlier like (409) only hides it.
 */
public class CallLikeHandler extends BaseResponseHandler {

    public final MainFragment fragment;
    public final Context context;
    public final String userCallNumber;

    public CallLikeHandler(MainFragment fragment, Context context, String userCallNumber) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // A 409 counts as a like already given, so the button is hidden just as on success. Any
        // other failure shows the retry text and leaves the button in place.
        if (statusCode == 409) {
            AppUtils.showToast(context, R.string.LN_CALL_ALLREADY_LIKEIT);
            fragment.handler.post(new HideLikeButtonTask(fragment));
        } else {
            AppUtils.showToast(context, R.string.LN_RETRY);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The ChatService notice goes out only after the server accepted the like, and before the
        // toast.
        ChatService.getInstance().sendLike(userCallNumber);
        AppUtils.showToast(context, R.string.LN_CALL_SEND_LIKEIT);
        fragment.handler.post(new HideLikeButtonTask(fragment));
    }
}
