/*
 * Starts the Facebook login on click. With an existing access token it goes straight to the host's
 * profile request. Otherwise it logs in asking for public profile and email read permissions, and
 * registers a callback that reports the result to the login fragment.
 */
package app.ui;

import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

public class FacebookLoginClickListener implements View.OnClickListener {
    public final LoginFragment loginHost;

    public FacebookLoginClickListener(LoginFragment loginHost) {
        this.loginHost = loginHost;
    }

    @Override
    public void onClick(View v) {
        LoginFragment loginHost = this.loginHost;
        ArrayList<String> permissions = new ArrayList<>();
        // 읽어들일 정보들을 list에 추가
        permissions.add("public_profile");
        permissions.add("email");
        // Checked first so a user who is already logged in is not asked to log in again.
        if (AccessToken.getCurrentAccessToken() != null) {
            // get User profile
            loginHost.requestFacebookProfile();
            return;
        }
        // The callback is registered on every click that reaches this point. It fires only when
        // the login activity result is forwarded to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(loginHost, permissions);
        // 로그인 결과 callback 등록
        LoginManager.getInstance().registerCallback(loginHost.callbackManager, new FacebookLoginCallback(loginHost));
    }
}
