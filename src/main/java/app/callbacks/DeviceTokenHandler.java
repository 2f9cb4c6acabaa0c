/*
 * Compares the device token the server holds with the one stored on the device, and sends message
 * 400 to the login activity's handler when they can't be matched. That happens on a 404 failure,
 * when the local token is empty, or when the two tokens differ.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.LoginActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;

import org.json.JSONObject;

public class DeviceTokenHandler extends BaseResponseHandler {

    public final LoginActivity activity;
    
    public DeviceTokenHandler(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        if(statusCode == 404) {
            activity.handler.sendEmptyMessage(400);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject jObj = new JSONObject(new String(responseBody));
            String serverDeviceToken = jObj.getString("deviceToken");

            String deviceToken = LoginActivity.getDeviceToken(activity, activity);

            // An empty local token and a mismatch both send the same message 400, and a matching
            // token sends nothing. A body without deviceToken throws, and the exception is only
            // printed.
            if(deviceToken.equals("")) {
                activity.handler.sendEmptyMessage(400);
            }else if(!serverDeviceToken.equals(deviceToken)) {
                activity.handler.sendEmptyMessage(400);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
