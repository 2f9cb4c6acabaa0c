/*
 * Handles a user image download. It stores the bytes in UserImgTable for the captured
 * userCallNumber, inserting a new row or updating the existing one depending on the findRow
 * result, then calls MainActivity.onUserImageUpdated.
 */
package app.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.LocalDatabase;

public class UserImageResponseHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final String userCallNumber;

    public UserImageResponseHandler(MainActivity mainActivity, Context context, String userCallNumber) {
        super(context);
        this.activity = mainActivity;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body skips both the database write and the update notification.
        if (responseBody != null) {
            // -25535: no row yet, 25535: row already exists
            int insertUdpate = LocalDatabase.getInstance().findRow("UserImgTable", this.userCallNumber);
            // If findRow returns neither code, nothing is stored, yet onUserImageUpdated still
            // runs below.
            if (insertUdpate == -25535) {
                LocalDatabase.getInstance().insertUserImage(this.userCallNumber, responseBody);
            } else if (insertUdpate == 25535) {
                LocalDatabase.getInstance().updateUserImage(this.userCallNumber, responseBody);
            }
            MainActivity.onUserImageUpdated(this.activity, this.userCallNumber);
        }
    }
}
