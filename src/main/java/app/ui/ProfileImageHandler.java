/*
 * Handles a profile image download for the user list fragment. A non-null body is stored locally
 * under the current device token, the main activity is sent a CHANGE_MY_PROFILE event, and the raw
 * bytes reach the fragment's handler as message 13.
 */
package app.ui;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.Activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import app.core.AppConfig;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.LocalDatabase;

public class ProfileImageHandler extends BaseResponseHandler {
    public final UserListFragment fragment;

    public ProfileImageHandler(UserListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null) {
            LocalDatabase.getInstance().saveImage(AppConfig.deviceToken, responseBody);
            MainActivity activity = (MainActivity) fragment.getLifecycleActivity();
            // The event is skipped once the fragment is detached, but the database write and
            // handler message still happen.
            if (activity != null)
                activity.sendEvent(14, EventType.CHANGE_MY_PROFILE, null);
            Message msg = new Message();
            msg.what = 13;
            msg.obj = responseBody;
            fragment.handler.sendMessage(msg);
        }
    }
}
