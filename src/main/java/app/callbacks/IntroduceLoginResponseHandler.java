/*
 * Handles the user-delete response. On success it stores AutoLogin as false and calls
 * MainActivity.instance.onUserDeleted(). On failure it runs the base handling and, only for HTTP
 * 500, shows a retry toast.
 */
package app.callbacks;

import android.content.Context;

import app.util.AppUtils;
import app.common.BaseResponseHandler;

import com.drasato.gayvideochatfree.Activity.IntroduseActivity;
import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

public class IntroduceLoginResponseHandler extends BaseResponseHandler {

    public final IntroduseActivity activity;

    public IntroduceLoginResponseHandler(IntroduseActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (statusCode == 500) {
            AppUtils.showToast(this.activity, R.string.LN_RETRY);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // AutoLogin is cleared before MainActivity is notified, so on the next login
        // LoginResponseHandler shows the login fragment instead of fetching the user.
        AppUtils.savePreference("AutoLogin", Boolean.FALSE);
        MainActivity.instance.onUserDeleted();
    }
}
