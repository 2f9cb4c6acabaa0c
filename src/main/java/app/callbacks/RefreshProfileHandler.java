/*
 * On a successful response, sends a REFRESH_PROFILE event carrying the user's call number through
 * activity.sendEvent, once with 11 and once with 12. The body is not read, and failures go only to
 * the base handler.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.common.EventType;

import java.util.HashMap;

public class RefreshProfileHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final String userCallNumber;

    public RefreshProfileHandler(MainActivity activity, Context context, String userCallNumber) {
        super(context);
        this.activity = activity;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        EventType eventType = EventType.REFRESH_PROFILE;
        // The map holds one entry, userCallNumber, set to the call number fixed when this handler
        // was created.
        HashMap<String, Object> eventInfo = new HashMap<String, Object>();
        eventInfo.put("userCallNumber", userCallNumber);
        activity.sendEvent(11, eventType, eventInfo);
        activity.sendEvent(12, eventType, eventInfo);
    }

}
