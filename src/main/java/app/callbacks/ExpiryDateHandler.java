/*
 * Reads expiryDateGMT from a JSON object response and saves it as a preference under the key named
 * by the string resource pref_country_expiry_date. Failures go only to the base handler.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import org.json.JSONObject;

public class ExpiryDateHandler extends BaseResponseHandler {

    public final LoginActivity activity;

    public ExpiryDateHandler(LoginActivity activity, Context context) {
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
            // A null body or a missing field throws and the exception is only printed, so the
            // expiry date saved earlier stays unchanged.
            JSONObject jObj = new JSONObject(new String(responseBody));
            String expiryDate = jObj.getString("expiryDateGMT");
            AppUtils.savePreference(activity.getString(R.string.pref_country_expiry_date), jObj.getString("expiryDateGMT"));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
