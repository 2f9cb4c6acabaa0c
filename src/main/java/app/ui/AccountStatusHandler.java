/*
 * Handles the HTTP reply to an account request made from the login fragment, turning known failure
 * statuses into toasts; a success reply needs no further action here.
 */
package app.ui;

import android.content.Context;

import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

public class AccountStatusHandler extends BaseResponseHandler {
    public final LoginFragment fragment;

    public AccountStatusHandler(LoginFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The base handler runs first for every failure status.
        super.onFailure(statusCode, headers, responseBody, error);
        // Only 404, 403 and 500 show a message; any other status gets only the base handler's
        // processing.
        if (statusCode == 404) {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_LOGIN_INFO_CORRECT));
        } else if (statusCode == 403) {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_FRIEND_STOP_USER));
        } else if (statusCode == 500) {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.LN_RETRY));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }
}
