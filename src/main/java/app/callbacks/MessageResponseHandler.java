/*
 * Turns a successful HTTP response into a handler message. The body is decoded to a String with
 * the platform default charset, put in msg.obj with what = 1005, and sent to MainActivity's
 * handler to be processed on that handler's thread.
 */
package app.callbacks;

import android.content.Context;
import android.os.Message;

import app.common.BaseResponseHandler;

import com.drasato.gayvideochatfree.Activity.MainActivity;

import cz.msebera.android.httpclient.Header;

public class MessageResponseHandler extends BaseResponseHandler {

    public final MainActivity activity;

    public MessageResponseHandler(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);

        Message msg = new Message();
        msg.what = 1005;
        msg.obj = response;

        this.activity.handler.sendMessage(msg);
    }
}
