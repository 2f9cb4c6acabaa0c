/*
 * Implements only onFailure, so each subclass must still supply onSuccess. A subclass that
 * overrides onFailure without calling super loses the warning log that records the status code and
 * the throwable.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Base of every API reply handler. Replies are delivered on the looper of the thread that created
 * the handler. A failure is only logged here: each subclass shows its own message.
 */
public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

    private static final String TAG = "BaseResponseHandler";

    public BaseResponseHandler(Context context) {
        super();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.w(TAG, "request failed with status " + statusCode, error);
    }
}
