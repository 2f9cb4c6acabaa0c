/*
 * On a dialog button press, sends an HTTP DELETE for "user/" plus the current device token, with
 * no parameters. The response goes to IntroduceLoginResponseHandler, which on success turns off
 * auto-login and tells MainActivity the user was deleted.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.core.AppConfig;
import app.network.ArgoHttpClient;
import app.network.UserApi;
import app.util.StringBuilderHelper;

import com.drasato.gayvideochatfree.Activity.IntroduseActivity;

public class IntroduceLoginClickListener implements DialogInterface.OnClickListener {
    public final IntroduseActivity activity;

    public IntroduceLoginClickListener(IntroduseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IntroduseActivity activity = this.activity;
        if (activity == null) {
            throw null;
        }
        UserApi userApi = UserApi.getInstance();
        IntroduceLoginResponseHandler responseHandler = new IntroduceLoginResponseHandler(
                activity,
                activity);
        if (userApi == null) {
            throw null;
        }
        // The path uses AppConfig.deviceToken, which LoginResponseHandler sets after login, so the
        // request targets the token held at click time.
        ArgoHttpClient.deleteRequest(StringBuilderHelper.newBuilder("user/").append(AppConfig.deviceToken).toString(),null,responseHandler);

    }
}
