/*
 * Handles the reply to turning a friend's chat alarm on or off. On success the local friend row
 * gets the same setting stored as the string "true" or "false". A 403 failure shows a network
 * toast.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.util.LocalDatabase;
import app.common.BaseResponseHandler;

public class FriendAlarmResponseHandler extends BaseResponseHandler {
    public final ChatDialogActivity activity;
    /**
     * The setting the request asked for; it is written locally only after the server accepts it.
     */
    public final boolean alarmOn;

    public FriendAlarmResponseHandler(ChatDialogActivity activity, Context context, boolean alarmOn) {
        super(context);
        this.activity = activity;
        this.alarmOn = alarmOn;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // Only 403 shows a toast; other failures get just the base handling.
        if (statusCode == 403) {
            Toast.makeText(activity, activity.getString(R.string.LN_LOGIN_NETWORK_BAD), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // 성공한 경우 local database에서도 값을 변경한다.
        FriendItem item = LocalDatabase.getInstance().getFriend(activity.userCallNumber);
        item.setAlarm(alarmOn ? "true" : "false");
        LocalDatabase.getInstance().updateFriend(item);
    }
}
