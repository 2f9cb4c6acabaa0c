/*
 * Handles the server reply to an email and password login from the login fragment. A success reply
 * is parsed into a UserInfo and inserted into or updated in the local user table. Its fields are
 * then copied into preferences and AppConfig, and one of three paths follows: a status dialog when
 * the user status is not USE, an account stop dialog when accountPause is set, or
 * onLoginComplete(false) on the listener. Unlike the signup handler, failures are handled directly
 * in the callback instead of being posted to the fragment's handler.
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

public class NormalLoginHandler extends BaseResponseHandler {
    public final LoginFragment fragment;

    public NormalLoginHandler(LoginFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Only 404, 403 and 500 get a toast, and only while the fragment is attached; every failure
     * status, shown or not, still reaches onLoginFailed.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (!fragment.isAdded()) {
            // A detached fragment cannot resolve strings, so no message is shown.
        } else if (statusCode == 404) {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_LOGIN_INFO_CORRECT));
        } else if (statusCode == 403) {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_FRIEND_STOP_USER));
        } else if (statusCode == 500) {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_RETRY));
        }
        if (fragment.listener != null)
            fragment.listener.onLoginFailed();
    }

    /**
     * Any parse error or missing field lands in the outer catch, which shows a retry toast and
     * tells the listener of the failure (neither once the fragment is detached).
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String responseString = new String(responseBody);
        try {
            // A second, raw JSONObject below supplies email, accountPause and reportCode, which
            // are read outside UserInfo.
            final UserInfo userInfo = AppUtils.fromJson(responseString, UserInfo.class);
            String userCallNumber = userInfo.getUserCallNumber();
            int nResult = LocalDatabase.getInstance().findRow("UserTable", userCallNumber);
            // findRow is compared with two sentinel results; any other value leaves the local row
            // untouched.
            if (nResult == -25535) // User not exist
                LocalDatabase.getInstance().saveUser(userInfo);
            else if (nResult == 25535) // User already exist
                LocalDatabase.getInstance().updateUser(userCallNumber, userInfo);
            final JSONObject responseJson = new JSONObject(responseString);
            String emailAddress = responseJson.getString("email");
            // getBoolean throws if accountPause is absent, which sends the reply to the outer
            // catch after the user row is already written.
            boolean accountPause = responseJson.getBoolean("accountPause");
            // reportCode is optional; when it is absent or JSON null, fragment.errorCode keeps its
            // previous value.
            if (!responseJson.isNull("reportCode"))
                fragment.errorCode = responseJson.getString("reportCode");
            AppUtils.savePreference("loginEmail", emailAddress);
            AppUtils.savePreference("myUserCallNumber", userCallNumber);
            AppUtils.savePreference("birthYear", userInfo.getBirthYear());
            AppUtils.savePreference("genderCode", userInfo.getGenderCode());
            AppUtils.savePreference("countryCode", userInfo.getCountryCode());
            AppUtils.saveBoolean("AutoLogin", true);
            AppConfig.deviceToken = userCallNumber;
            AppUtils.savePreference(fragment.getLifecycleActivity().getString(R.string.pref_login_type), "TYPE_NORMAL");
            AppConfig.genderCode = userInfo.getGenderCode();
            // Any status other than USE takes precedence over accountPause; a null status throws a
            // NullPointerException into the outer catch.
            if (!userInfo.getUserStatus().equals("USE")) {
                // Both dialogs are posted to the fragment's handler, so they are shown from that
                // handler's thread rather than from the HTTP callback.
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment.showUserStatusDialog(fragment, userInfo);
                    }
                });
            } else {
                if (accountPause) { // requesting Account Pausing
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showAccountStopDialog(userInfo);
                        }
                    });
                } else {
                    if (fragment.listener != null)
                        try {
                            // The flag is false here, while EmailSignupHandler passes true after a
                            // signup.
                            fragment.listener.onLoginComplete(false);
                        } catch (Exception e) {
                            e.toString();
                            e.printStackTrace();
                            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_RETRY));
                        }
                }
            }
        } catch (Exception e) {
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
