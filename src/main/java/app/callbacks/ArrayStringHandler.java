/*
 * Parses a successful HTTP response body as a JSON array of strings and passes each element, in
 * array order, to MainActivity.addEntry along with the activity given at construction. Failures
 * run only the base handler's failure handling.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;

import org.json.JSONArray;

public class ArrayStringHandler extends BaseResponseHandler {

    public final MainActivity activity;

    public ArrayStringHandler(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A null body adds nothing. A body that is not a JSON array throws before any entry is
            // added, and the exception is only printed.
            if(responseBody != null) {
                JSONArray jArr = new JSONArray(new String(responseBody));
                for (int i = 0; i < jArr.length(); i++) {
                    MainActivity.addEntry(activity, jArr.getString(i));
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
