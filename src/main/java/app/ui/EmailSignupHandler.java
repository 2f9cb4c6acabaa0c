/*
 * Handles the server reply to an email signup started from the login fragment. On success the
 * reply JSON is mapped to a UserInfo, stored in the local database, copied into AppConfig and
 * saved as preferences that turn on auto-login, then the fragment's listener gets
 * onLoginComplete(true). Failures are posted to the fragment's handler, so the toast and the
 * onLoginFailed call run on that handler's thread.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.core.AppConfig;
import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

import org.json.JSONObject;

public class EmailSignupHandler extends BaseResponseHandler {
    public final LoginFragment fragment;

    public EmailSignupHandler(LoginFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onFailure(final int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // The statusCode parameter is final so the anonymous Runnable can read it after onFailure
        // returns.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                // Only 400, 403, 409 and 500 get a toast, and only while the fragment is attached;
                // onLoginFailed runs for every status.
                if (!fragment.isAdded()) {
                    // A detached fragment cannot resolve strings, so no message is shown.
                } else if (statusCode == 400) {
                    AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_LOGIN_EMAIL_CORRECT));
                } else if (statusCode == 403) {
                    AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_FRIEND_STOP_USER));
                } else if (statusCode == 409) {
                    AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_LOGIN_INFO_EXIST));
                } else if (statusCode == 500) {
                    AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_RETRY));
                }
                if (fragment.listener != null)
                    fragment.listener.onLoginFailed();
            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Bytes are decoded with the platform default charset.
        String responseString = new String(responseBody);
        try {
            final JSONObject responseJson = new JSONObject(responseString);
            // The JSONObject is serialized again and parsed by Gson, so a reply that is not valid
            // JSON already fails on the line above and reaches the outer catch before anything is
            // stored.
            UserInfo userInfo = AppUtils.gson.fromJson(responseJson.toString(), UserInfo.class);
            LocalDatabase.getInstance().saveUser(userInfo);
            fragment.userCallNumber = userInfo.getUserCallNumber();
            // ProfileImageHandler and UserImageUpdater key the local profile image by this same
            // AppConfig.deviceToken value.
            AppConfig.deviceToken = fragment.userCallNumber;
            AppConfig.genderCode = userInfo.getGenderCode();
            // A missing "email" throws into the outer catch after the user row and AppConfig
            // values are already written; a retry toast follows and the listener is told of the
            // failure.
            String emailAddress = responseJson.getString("email");
            AppUtils.savePreference("loginEmail", emailAddress);
            AppUtils.savePreference("myUserCallNumber", fragment.userCallNumber);
            // The key comes from a string resource resolved through the hosting activity, so a
            // null activity here throws into the outer catch.
            AppUtils.savePreference(fragment.getLifecycleActivity().getString(R.string.pref_login_type), "TYPE_NORMAL");
            AppUtils.saveBoolean("AutoLogin", true);
            if (fragment.listener != null)
                try {
                    fragment.listener.onLoginComplete(true);
                } catch (Exception e) {
                    e.toString();
                    e.printStackTrace();
                    AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_RETRY));
                }
        } catch (Exception e) {
            // With no activity or a detached fragment the error is dropped without a toast,
            // because the message string cannot be resolved.
            if (fragment.getLifecycleActivity() == null || !fragment.isAdded()) {
                return;
            }
            e.toString();
            e.printStackTrace();
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_RETRY));
            if (fragment.listener != null)
                fragment.listener.onLoginFailed();
        }
    }
}
