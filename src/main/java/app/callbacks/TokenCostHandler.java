/*
 * Reads per-token costs from a JSON array response into a map from tokenId to tokenUseValue. The
 * map is saved as JSON under the pref_token_cost preference, put in the PreferenceStore cache
 * under CASH_KEY_TOKEN_COST, and TOKEN_INFO is marked updated. TOKEN_INFO is reported to
 * LoginActivity.onDataLoaded even if parsing fails. A request failure instead shows a retry toast
 * and closes the progress dialog.
 */
package app.callbacks;

import android.content.Context;

import com.google.gson.Gson;
import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.common.CashKey;
import app.util.AppUtils;
import app.util.PreferenceStore;

import java.util.HashMap;

import org.json.JSONArray;

public class TokenCostHandler extends BaseResponseHandler {

    public final LoginActivity activity;
    
    public TokenCostHandler(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, R.string.LN_RETRY);
                if(activity.progressDialog != null && activity.progressDialog.isShowing()) activity.progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // The body is decoded outside the try, so a null body throws here and onDataLoaded is
        // never reached.
        String ResponseData = new String(responseBody);

        try {
            JSONArray jArr = new JSONArray(ResponseData);
            HashMap<String,Integer> costs = new HashMap<String, Integer>();
            for(int i =0; i< jArr.length(); i++) {
                // A repeated tokenId keeps the last value. For example, entries A=5 then A=7 leave
                // A mapped to 7.
                costs.put(jArr.getJSONObject(i).getString("tokenId"), jArr.getJSONObject(i).getInt("tokenUseValue"));
            }
            AppUtils.savePreference(activity.getString(R.string.pref_token_cost), new Gson().toJson(costs));
            PreferenceStore.getInstance().put(CashKey.CASH_KEY_TOKEN_COST, costs);
            activity.database.markUpdated("TOKEN_INFO");
        }catch (Exception e) {
            e.toString();
        }

        LoginActivity.onDataLoaded(activity, "TOKEN_INFO");

    }

}
