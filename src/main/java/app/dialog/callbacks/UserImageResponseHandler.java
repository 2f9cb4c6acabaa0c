/*
 * Stores a downloaded image for one user in the local database under that call number. It then
 * posts a UserImageUpdater to the manage dialog's handler, so the matching list entry is updated
 * on that handler's thread. Failures get only the base handling.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.LocalDatabase;

public class UserImageResponseHandler extends BaseResponseHandler {
    public final UserManageDialogActivity activity;
    public final String userCallNumber;

    public UserImageResponseHandler(UserManageDialogActivity activity, Context context, String userCallNumber) {
        super(context);
        this.activity = activity;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body is ignored, leaving both the stored image and the list as they were.
        if (responseBody != null) {
            LocalDatabase.getInstance().saveImage(userCallNumber, responseBody);
            activity.handler.post(new UserImageUpdater(activity, userCallNumber, responseBody));
        }
    }
}
