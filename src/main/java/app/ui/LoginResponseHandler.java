package app.ui;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import app.core.AppConfig;
import app.ui.dialog.list.AccountNotFoundDialog;
import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

/**
 * Facebook로 로그인을 진행하는 응답객체
 * 1. 사용자의 정보를 얻는다.
 * 2. 사용자의 정보를 보존한다.
 */
public class LoginResponseHandler extends BaseResponseHandler {

    public final LoginFragment loginFragment;
    public final JSONObject loginInfo;

    public LoginResponseHandler(LoginFragment loginFragment, Context ctx, JSONObject object){
        super(ctx);
        this.loginFragment = loginFragment;
        this.loginInfo = object;
    }

    @Override
    public void onFailure(int faleureCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(faleureCode, headers, responseBody, error);

        // 404 means no account. With an email, message 102 carrying the login info goes to the
        // handler for registration; without one, the account-not-found dialog opens. Neither, nor
        // a message, happens once the fragment is detached.
        if (!loginFragment.isAdded()) {
            // A detached fragment can neither register nor resolve strings.
        } else if (faleureCode == 404){
            // email 정보가 있다면 사용자등록을 handler에 요청한다.
            if (!loginInfo.isNull("email")){
                Message msg = new Message();
                msg.what = 102;
                msg.obj = loginInfo;
                loginFragment.handler.sendMessage(msg);
            } else {
                if (loginFragment.getLifecycleActivity() != null) {
                    // 계정없음 대화창을 현시한다.
                    AccountNotFoundDialog accountNotFoundDialog = new AccountNotFoundDialog(loginFragment.getLifecycleActivity());
                    accountNotFoundDialog.listener = new AccountNotFoundDialog.Listener() {};
                    accountNotFoundDialog.show();
                }
            }
        } else if (faleureCode == 403){
            // 사용정지된 사용자임을 알린다.
            AppUtils.showToast(loginFragment.getContext(), loginFragment.getString(R.string.LN_FRIEND_STOP_USER));
        } else if (faleureCode == 500){
            AppUtils.showToast(loginFragment.getContext(), loginFragment.getString(R.string.LN_RETRY));
        }

        // The login callback is told of every failure code, after any message above.
        if (loginFragment.listener != null) {
            ((LoginActivity.LoginListener) loginFragment.listener).onLoginFailed();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String str = new String(responseBody);
        try{
            // 응답으로 들어온 자료를 분석한다.
            final UserInfo userInfo = AppUtils.fromJson(str, UserInfo.class);
            String userCallNumber = userInfo.getUserCallNumber();
            // 로컬DB에 해당한 사용자의 정보를 보존한다.
            int index = LocalDatabase.getInstance().findRow("UserTable", userCallNumber);
            // 로컬DB안에 없다면 사용자의 정보를 보관한다.
            if(index == -25535){
                LocalDatabase.getInstance().insertUser(userInfo);
            } // 로컬DB안에 있다면 갱신한다.
            else if (index == 25535){
                LocalDatabase.getInstance().updateUser(userCallNumber, userInfo);
            }
            JSONObject responseJSON = new JSONObject(str);

            // getString and getBoolean throw if email or accountPause is missing, which ends in
            // the retry toast after the local row was already written.
            String loginEmail = responseJSON.getString("email");
            boolean pauseFlag = responseJSON.getBoolean("accountPause");
            // reportCode is optional; errorCode keeps its previous value when it is absent or
            // null.
            if (!responseJSON.isNull("reportCode")){
                loginFragment.errorCode = responseJSON.getString("reportCode");

            }

            // 자동로그인을 위한 데이터들을 보관해둔다.
            AppUtils.savePreference("loginEmail", loginEmail);
            AppUtils.savePreference("myUserCallNumber", userCallNumber);
            AppUtils.savePreference("birthYear", userInfo.getBirthYear());
            AppUtils.savePreference("genderCode", userInfo.getGenderCode());
            AppUtils.savePreference("countryCode", userInfo.getCountryCode());

            // These values are stored before the status checks below, so auto login is set even
            // when a status or pause dialog follows.
            AppUtils.saveBoolean("AutoLogin", true);

            AppConfig.deviceToken = userCallNumber;
            // 로그인타입설정
            AppUtils.savePreference(loginFragment.getLifecycleActivity().getString(R.string.pref_login_type), "TYPE_FACEBOOK");

            AppConfig.genderCode = userInfo.getGenderCode();
            // 사용자상태가 USE가 아니라면 상태창을 현시한다.
            if (!userInfo.getUserStatus().equals("USE")){
                // Dialogs are posted to the fragment handler. A status other than USE takes
                // priority over the pause flag; the login result callback runs only when neither
                // applies.
                loginFragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment.showUserStatusDialog(loginFragment, userInfo);
                    }
                });
            } // 사용정지한 경우에는 사용정지창을 현시한다.
            else if (pauseFlag) {
                loginFragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginFragment.showAccountStopDialog(userInfo);
                    }
                });
            } else if (loginFragment.listener != null) {
                ((LoginActivity.LoginListener)loginFragment.listener).onLoginComplete(false);
            }
        }catch(Exception e){
            // A detached fragment has no context for the toast, so the error is dropped silently.
            if (loginFragment.getLifecycleActivity() == null || !loginFragment.isAdded()) {
                return;
            }
            e.toString();
            e.printStackTrace();
            // Any parse or storage failure shows a retry toast; the login callback is not told.
            AppUtils.showToast(loginFragment.getContext(), R.string.LN_RETRY);
        }
    }

}
