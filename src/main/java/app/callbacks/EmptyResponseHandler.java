/*
 * Response handler for requests whose reply needs no processing: success does nothing, and failure
 * runs only the base handler's handling.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.LoginActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;

public class EmptyResponseHandler extends BaseResponseHandler {

    public final LoginActivity activity;
    
    public EmptyResponseHandler(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

}
