/*
 * Handles the add button of the add-user dialog. On each click it reads the shown user's friend
 * status from the local database. It then either accepts that user's pending request or switches
 * the displayed user state.
 */
package app.dialog.callbacks;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;

import app.util.LocalDatabase;
import app.network.UserApi;

public final class AddUserAddClickListener implements View.OnClickListener {
    public final AddUserDialogActivity activity;

    public AddUserAddClickListener(AddUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens until the dialog's user has been set.
        if (activity.userInfo != null) {
            // The status is looked up on every click, so it reflects the local database at that
            // moment, not when the dialog opened.
            int friendStatusCode = LocalDatabase.getInstance().getFriendStatus(activity.userInfo.getUserCallNumber());
            // Status 3 accepts the pending request, returns result 2011 to the caller and closes
            // the dialog without waiting for the server's reply.
            if (friendStatusCode == 3) {
                RequestParams params = new RequestParams();
                // The request body carries the single field friendRequestStatusCode with the value
                // ACCEPT.
                params.put("friendRequestStatusCode", "ACCEPT");
                UserApi.getInstance().respondFriendRequest(activity.userInfo.getUserCallNumber(), params,
                        new AddUserResponseHandler(activity, activity));
                // setResult comes before finish so that the caller receives 2011.
                activity.setResult(2011);
                activity.finish();
            } else if (friendStatusCode == 5) {
                // Statuses 5 and -25535 only change which user state is shown; any other status
                // does nothing.
                activity.showUserState(true);
            } else if (friendStatusCode == -25535) {
                activity.showUserState(false);
            }
        }
    }
}
