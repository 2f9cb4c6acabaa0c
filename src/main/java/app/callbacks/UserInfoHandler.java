/*
 * Parses the user's own profile from a JSON object response, saves it in the login activity's
 * database under AppConfig.deviceToken, and marks MY_INFO updated. It then reports MY_INFO to
 * LoginActivity.onDataLoaded even if parsing failed. A request failure instead shows a retry toast
 * and closes the progress dialog.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.core.AppConfig;
import app.common.BaseResponseHandler;
import app.util.AppUtils;

import org.json.JSONObject;

public class UserInfoHandler extends BaseResponseHandler {

    public final LoginActivity activity;
    
    public UserInfoHandler(LoginActivity activity, Context context) {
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

        try {
            JSONObject jObj = new JSONObject(new String(responseBody));
            // The object is turned back into a string for AppUtils.fromJson. A null result skips
            // the save, but MY_INFO is still marked updated.
            UserInfo userInfo = AppUtils.fromJson(jObj.toString(), UserInfo.class);

            if(userInfo != null) {
                activity.database.saveUser(AppConfig.deviceToken, userInfo);
            }
            activity.database.markUpdated("MY_INFO");
        }catch (Exception e) {
            e.toString();
        }

        LoginActivity.onDataLoaded(activity, "MY_INFO");
    }

}
