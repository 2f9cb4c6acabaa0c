/*
 * Click listener for the login button. It reads the e-mail and password, checks them with the
 * fragment, shows progress and sends the login request.
 */
package app.ui;

import android.view.View;

import com.loopj.android.http.RequestParams;

import app.network.UserApi;

/**
 * E-mail login: checks the inputs, then sends them; NormalLoginHandler gets the reply.
 */
public class LoginButtonClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public LoginButtonClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The e-mail is trimmed; the password is sent exactly as typed.
        String email = fragment.emailEdit.getText().toString().trim();
        String password = fragment.passwordEdit.getText().toString();
        // false selects login checks, so birth and gender are passed as null. A failed check
        // returns with no progress shown.
        if (!fragment.validateInput(false, email, password, null, null)) {
            return;
        }
        // Progress is shown only after the inputs pass. NormalLoginHandler is expected to end it.
        if (fragment.listener != null) {
            fragment.listener.showProgress();
        }
        RequestParams params = new RequestParams();
        params.add("email", email);
        params.add("password", password);
        UserApi.getInstance().loginWithEmail(params, new NormalLoginHandler(fragment, fragment.getContext()));
    }
}
