/*
 * Handles the server reply to the register request that is sent when the email field of a social
 * profile cannot be read. On success it maps the JSON body to a UserInfo, stores it locally, and
 * records the call number, email, login type and auto-login flag. It then tells the fragment's
 * listener that login completed. On an HTTP failure it shows a toast chosen by the status code and
 * hides progress. Every path reaches the UI through the fragment, and the catch and failure paths
 * first check that it is still attached.
 */
package app.ui;

import android.content.Context;

import com.facebook.Profile;
import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import app.core.AppConfig;
import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

public class EmailFallbackRegisterHandler extends BaseResponseHandler {
    public final LoginFragment fragment;
    public final String profileUrl;

    public EmailFallbackRegisterHandler(LoginFragment fragment, Context context, String profileUrl) {
        super(context);
        this.fragment = fragment;
        this.profileUrl = null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            String responseStr = response.toString();
            // The body bytes are decoded with the platform default charset, and a body that is not
            // JSON throws into the catch below.
            JSONObject data = new JSONObject(new String(response));

            UserInfo userInfo = AppUtils.gson.fromJson(data.toString(), UserInfo.class);

            // The call number is kept on the fragment and also becomes the device token in
            // AppConfig.
            fragment.userCallNumber = userInfo.getUserCallNumber();
            AppConfig.setDeviceToken(fragment.userCallNumber);
            // 유조인정보 Local 보관
            LocalDatabase.getInstance().saveUser(userInfo);
            // getString throws if the body has no "email" key, and that lands in the catch after
            // the user has already been saved locally.
            String email = data.getString("email");
            AppUtils.savePreference("myUserCallNumber",fragment.userCallNumber);
            AppUtils.savePreference("loginEmail",email);

            Profile myProfile = Profile.getCurrentProfile();

                // Progress is hidden before the login type and auto-login flag are written, so a
                // failure past this point still leaves it hidden.
                if (fragment.listener != null) {
                    LoginActivity.LoginListener loginActivity = (LoginActivity.LoginListener) fragment.listener;
                    loginActivity.hideProgress();
                }
                AppConfig.loginType = "ARGO";
                // If the fragment has been detached, getLifecycleActivity() returns null and this
                // throws, and the catch below then returns without a toast.
                AppUtils.savePreference(fragment.getLifecycleActivity().getString(R.string.pref_login_type), "ARGO");
                AppUtils.saveBoolean("AutoLogin", true);

                if (fragment.listener != null) {
                    LoginActivity.LoginListener loginActivity = (LoginActivity.LoginListener) fragment.listener;
                        loginActivity.onLoginComplete(true);
                }
        } catch (Exception e) {
            // Returns silently when the fragment is detached, since getString and the toast both
            // need an attached fragment.
            if (fragment.getLifecycleActivity() == null || !fragment.isAdded()) {
                return;
            }
            e.toString();
            e.printStackTrace();
            AppUtils.showToast(fragment.getContext(),fragment.getString(R.string.LN_RETRY));
            if (fragment.listener != null) {
                ((LoginActivity.LoginListener) fragment.listener).onLoginFailed();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        if(!fragment.isAdded()) return;

        super.onFailure(statusCode, headers, response, error);

        // Status codes other than 400, 403, 409 and 500 get no toast, only the progress hide
        // below.
        if(statusCode == 400) {
            // 400 : 잘못된 요청
            // 아이디 및 비밀번호 오류
            AppUtils.showToast(fragment.getContext(),fragment.getString(R.string.LN_LOGIN_INFO_CORRECT));
        } else if(statusCode == 403) {
            // 403 : 일시정지 / 영구정지
            AppUtils.showToast(fragment.getContext(),fragment.getString(R.string.LN_FRIEND_STOP_USER));
        } else if(statusCode == 409) {
            // 409 : 중복
            AppUtils.showToast(fragment.getContext(),fragment.getString(R.string.LN_LOGIN_INFO_EXIST));
        } else if(statusCode == 500) {
            // 500 : 서버내부 오류
            AppUtils.showToast(fragment.getContext(),fragment.getString(R.string.LN_RETRY));
        }

        // Runs for every status code, but the listener gets no failure call on this path, only the
        // progress hide.
        if (fragment.listener != null) {
            LoginActivity.LoginListener loginActivity = (LoginActivity.LoginListener) fragment.listener;
            loginActivity.hideProgress();
        }
    }
}
