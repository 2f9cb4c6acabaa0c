/*
 * Loads friends' profiles from a JSON array response into the login activity's database, keyed by
 * each user's call number, then reports FRIEND_INFO to LoginActivity.onDataLoaded. On failure it
 * instead posts a retry toast and closes the progress dialog through the activity's handler, and
 * the data is not reported as loaded.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;

public class FriendInfoHandler extends BaseResponseHandler {

    public final LoginActivity activity;
    
    public FriendInfoHandler(LoginActivity activity, Context context) {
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
                if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONArray jArr = new JSONArray(new String(responseBody));
            HashMap<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
            for(int i = 0; i < jArr.length(); i++) {
                UserInfo userInfo = AppUtils.fromJson(jArr.getJSONObject(i).toString(), UserInfo.class);
                // Entries with the same call number overwrite earlier ones, so the last such entry
                // in the array is kept.
                userInfos.put(userInfo.getUserCallNumber(), userInfo);
            }
            // An empty array saves nothing but still marks FRIEND_INFO updated.
            if(!userInfos.isEmpty()) {
                activity.database.saveFriendInfos(userInfos);
            }
            activity.database.markUpdated("FRIEND_INFO");
        }catch (Exception e) {
            e.toString();
        }
        // This runs after the try both on success and after a parse error, so loading goes on even
        // when nothing was stored.
        LoginActivity.onDataLoaded(activity, "FRIEND_INFO");
    }

}
