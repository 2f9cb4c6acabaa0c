/*
 * Handles the login response. It parses the body as JSON, stores access_token as
 * AppConfig.sessionKey and copies the "myUserCallNumber" preference into AppConfig.deviceToken.
 * With the AutoLogin preference on, it shows the progress dialog when it can and fetches the user
 * through UserApi.getUser and LoginUserResponseHandler; otherwise it shows the login fragment. Any
 * failure shows a retry toast and finishes the activity a second later.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import app.core.AppConfig;
import app.util.AppUtils;
import app.network.UserApi;
import app.common.BaseResponseHandler;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginResponseHandler extends BaseResponseHandler {

    public final LoginActivity activity;

    public LoginResponseHandler(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // The toast is shown first, and finishing is posted on the activity's handler 1000 ms
        // later rather than done at once.
        Toast.makeText(this.activity, this.activity.getString(R.string.LN_RETRY), Toast.LENGTH_SHORT).show();
        this.activity.handler.postDelayed(new FinishActivityRunnable(this.activity), 1000L);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body is ignored: nothing is stored and the failure path is not taken.
        if (responseBody == null) {
            return;
        }

        // Invalid JSON or a missing "access_token" throws, gets printed here, and ends as a failed
        // request does: a retry toast, then the activity finishes.
        try {
            JSONObject jobj = new JSONObject(new String(responseBody));
            String accessToken = jobj.getString("access_token");
            if (accessToken != null) {
                AppConfig.sessionKey = accessToken;
            }

            // deviceToken is set before the getUser call below, which reads it.
            AppConfig.deviceToken = AppUtils.getString("myUserCallNumber");
            if (AppUtils.preferences.getBoolean("AutoLogin", false)) {
                LoginActivity loginActivity = this.activity;
                Dialog dialog = loginActivity.progressDialog;
                // The dialog is shown only if it exists, is not already showing and the activity
                // is not finishing, because showing a dialog on a finishing activity can throw.
                if (dialog != null && !dialog.isShowing() && !loginActivity.isFinishing()) {
                    loginActivity.progressDialog.show();
                }
                UserApi.getInstance().getUser(AppConfig.deviceToken, new LoginUserResponseHandler(loginActivity, loginActivity));
            } else {
                LoginActivity loginActivity = this.activity;
                LoginActivity.showFragment(loginActivity,loginActivity.loginFragment, "loginFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
