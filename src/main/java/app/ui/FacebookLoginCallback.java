/*
 * Receives the result of a Facebook SDK login for the login fragment. Success, or a cancel that
 * still leaves a current access token, goes on to request the user's profile; an error shows a
 * retry toast.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.drasato.gayvideochatfree.R;

public class FacebookLoginCallback implements FacebookCallback {
    public final LoginFragment fragment;

    public FacebookLoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        // A cancel can still leave a token from an earlier login, and in that case the profile
        // request proceeds.
        if (AccessToken.getCurrentAccessToken() != null)
            fragment.requestFacebookProfile();
    }

    @Override
    public void onError(FacebookException error) {
        Context context = fragment.getContext();
        String message = fragment.getString(R.string.LN_RETRY);
        try {
            // The literal 1 is Toast.LENGTH_LONG; an exception from showing the toast is caught so
            // the callback does not throw.
            Toast.makeText(context, message, 1).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        error.toString();
    }

    @Override
    public void onSuccess(Object result) {
        ((LoginResult) result).getAccessToken().getToken();
        ((LoginResult) result).getAccessToken().getUserId();
        ((LoginResult) result).getAccessToken().toString();
        fragment.requestFacebookProfile();
    }
}
