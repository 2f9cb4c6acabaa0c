package app.dialog.callbacks;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.UserManageDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.LocalDatabase;

/**
 * Handles the server reply to a friend status change on the user management screen. On success it
 * writes the new status into the local friend record and sends message 11 with the call number to
 * the activity handler. For NORMAL it also posts an ADD_USER event to MainActivity. Failure only
 * runs the base handler.
 */
public class FriendStatusUpdateHandler extends BaseResponseHandler {
    public final UserManageDialogActivity activity;
    public final String callNumber;
    public final String statusCode;

    public FriendStatusUpdateHandler(final UserManageDialogActivity activity, final Context context,
                              final String callNumber, final String statusCode) {
        super(context);
        this.activity = activity;
        this.callNumber = callNumber;
        this.statusCode = statusCode;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
                          final Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
        try {
            final FriendItem f = LocalDatabase.getInstance().getFriend(callNumber);
            // this. is needed because onSuccess's parameter statusCode, the HTTP code, shadows the
            // field holding the new friend status.
            f.setFriendStatusCode(this.statusCode);
            LocalDatabase.getInstance().updateFriend(f);
            final Message message = new Message();
            // The call number travels in obj, so the handler knows which user changed.
            message.what = 11;
            message.obj = callNumber;
            activity.handler.sendMessage(message);
            if (this.statusCode.equals("NORMAL")) {

                // Posting to the same handler queues this after message 11, so the event goes out
                // after the screen has been told of the change.
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // MainActivity gets the changed user under the userCallNumber key.
                        final HashMap map = new HashMap();
                        map.put("userCallNumber", FriendStatusUpdateHandler.this.callNumber);
                        final MainActivity main = MainActivity.instance;
                        if (main != null) {
                            main.sendEvent(11, EventType.ADD_USER, map);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.toString();
            ex.printStackTrace();
        }
    }
}
