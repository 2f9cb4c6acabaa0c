/*
 * Parses a looked-up user's profile into the add-user dialog's userInfo, which
 * AddUserResponseHandler reads later. It then turns the profile into a code for the dialog's
 * handler: 400 for SUSPEND, 500 for LEAVE and 300 for CUTOUT. Any other status gives 100 or 300,
 * depending on the stored friend status. A failed request sends 101.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;

public class UserInfoResponseHandler extends BaseResponseHandler {
    public final AddUserDialogActivity activity;

    public UserInfoResponseHandler(AddUserDialogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        Message message = new Message();
        message.what = 101;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String responseString = new String(responseBody);
            activity.userInfo = AppUtils.fromJson(responseString, UserInfo.class);
            if (activity.userInfo.getUserStatus().equals("SUSPEND")) {
                activity.handler.sendEmptyMessage(400);
            } else if (activity.userInfo.getUserStatus().equals("LEAVE")) {
                activity.handler.sendEmptyMessage(500);
            } else if (activity.userInfo.getUserStatus().equals("CUTOUT")) {
                activity.handler.sendEmptyMessage(300);
            } else {
                int relation = LocalDatabase.getInstance().getFriendStatus(activity.userInfo.getUserCallNumber());
                // Friend status -25535, 5 or 3 gives 100. Any other value, such as 4, which
                // AddUserResponseHandler stores after accepting, gives 300.
                if (relation == -25535 || relation == 5 || relation == 3) {
                    activity.handler.sendEmptyMessage(100);
                } else {
                    activity.handler.sendEmptyMessage(300);
                }
            }
        } catch (Exception e) {
            // A body that fails to parse, or a profile without a status, throws above; the trace
            // is printed and no code is sent.
            e.printStackTrace();
        }
    }
}
