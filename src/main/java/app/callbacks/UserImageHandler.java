/*
 * Handles a downloaded user image: a successful body is stored in UserImgTable if that user has no
 * row yet. After any failure, or a success with a body, it does one of two things. If the host
 * fragment at page 3 is inactive and no call is active, it calls MainActivity.downloadUserImage
 * again with 10. Otherwise it sends message 1004 with the call number to the activity's handler.
 */
package app.callbacks;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.Activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.LocalDatabase;

import app.ui.HostFragment;

public class UserImageHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final String userCallNumber;
    public final String secondaryKey;
    /**
     * Passed unchanged to each downloadUserImage call this handler makes.
     */
    public final boolean retryOnError;

    public UserImageHandler(MainActivity activity, Context context, String userCallNumber, String secondaryKey, boolean retryOnError) {
        super(context);
        this.activity = activity;
        this.userCallNumber = userCallNumber;
        this.secondaryKey = secondaryKey;
        this.retryOnError = retryOnError;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        if(!((HostFragment)activity.pagerAdapter.getFragment(3)).isActive && activity.activeCall == null ) {
            MainActivity.downloadUserImage(activity, userCallNumber, secondaryKey, 10, retryOnError);
        }else {
            Message message = new Message();
            message.what = 1004;
            message.obj = userCallNumber;
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // A null body on success does nothing: no new request and no message 1004.
        if(responseBody != null) {

            // -25535: no image stored yet for this user
            if(LocalDatabase.getInstance().findRow("UserImgTable", userCallNumber) == -25535) {
                // An existing row is never replaced, so a later image for the same call number is
                // not saved.
                LocalDatabase.getInstance().insertUserImage(userCallNumber, responseBody);
            }

            if(!((HostFragment)activity.pagerAdapter.getFragment(3)).isActive && activity.activeCall == null ) {
                MainActivity.downloadUserImage(activity, userCallNumber, secondaryKey, 10, retryOnError);
            }else {
                Message message = new Message();
                message.what = 1004;
                message.obj = userCallNumber;
                activity.handler.sendMessage(message);
            }

        }

    }

}
