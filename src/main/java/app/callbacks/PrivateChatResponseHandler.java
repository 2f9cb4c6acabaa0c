/*
 * Handles the response to a private chat request. It parses the body as UserInfo and, only when
 * the pager fragment at index 3 is an active HostFragment, sends event 14 of type
 * RECEIVE_PRIVAE_CHAT_REQUEST. The event carries the user info and the message captured at
 * construction. Failures get only the base handling.
 */
package app.callbacks;

import android.content.Context;

import app.ui.HostFragment;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.AppUtils;

import java.util.HashMap;

public class PrivateChatResponseHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final String message;

    public PrivateChatResponseHandler(MainActivity mainActivity, Context context, String message) {
        super(context);
        this.activity = mainActivity;
        this.message = message;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody);
            UserInfo userInfo = AppUtils.fromJson(json, UserInfo.class);
            // The fragment at index 3 is cast to HostFragment; a null or different fragment throws
            // and is caught below, so the request is dropped.
            if (((HostFragment) this.activity.pagerAdapter.getFragment(3)).isActive) {
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("userInfo", userInfo);
                eventParams.put("msg", this.message);
                this.activity.sendEvent(14, EventType.RECEIVE_PRIVAE_CHAT_REQUEST, eventParams);
            }
        } catch (Exception e2) {
            // Parse or cast errors are only printed, so no event is sent.
            e2.printStackTrace();
        }
    }
}
