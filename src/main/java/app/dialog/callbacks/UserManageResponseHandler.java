/*
 * Handles the reply to a request made from the user-management dialog for one user. A 200 reply
 * marks that user NORMAL and posts a UserManageHandlerRunnable for them to the dialog's handler. A
 * 403 or 404 failure shows the same toasts as the add-user flow.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;
import com.drasato.gayvideochatfree.R;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

public class UserManageResponseHandler extends BaseResponseHandler {
    public final UserManageDialogActivity activity;
    public final String userCallNumber;

    public UserManageResponseHandler(UserManageDialogActivity activity, Context context, String userCallNumber) {
        super(context);
        this.activity = activity;
        this.userCallNumber = userCallNumber;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (statusCode == 403)
            AppUtils.showToast(activity, R.string.LN_FRIEND_STOP_USER);
        else if (statusCode == 404)
            AppUtils.showToast(activity, R.string.LN_FRIEND_LEAVE_USER);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Only 200 is acted on; any other success code, such as 204, changes nothing.
        if (statusCode == 200) {
            UserManageDialogActivity.updateUserStatus(activity, userCallNumber, "NORMAL");
            activity.handler.post(new UserManageHandlerRunnable(activity, userCallNumber));
        }
    }
}
