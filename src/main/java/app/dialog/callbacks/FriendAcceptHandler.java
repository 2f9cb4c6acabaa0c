/*
 * Response handler for accepting a friend request during a direct call, and both outcomes first
 * dismiss the activity's dialog. On success it saves the friend locally with status code NORMAL
 * and numeric status 4. It then sends the requester an acceptance notice in their own language,
 * asks the main screen to add the user, and shows a toast. On failure it shows a toast only for
 * 403 or 404.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.content.res.Resources;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.core.AppConfig;

public class FriendAcceptHandler extends BaseResponseHandler {

  public final DirectCallActivity activity;

  public final UserInfo userInfo;

  public FriendAcceptHandler(DirectCallActivity activity, Context context, UserInfo userInfo) {

    super(context);
    this.activity = activity;
    this.userInfo = userInfo;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {

    super.onFailure(statusCode, headers, responseBody, t);

    // An IllegalStateException from dismissing the dialog is printed and swallowed, so the status
    // handling below still runs.
    try {
      DirectCallActivity.dismissDialog(this.activity);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }

    // Other failure codes show no toast here beyond anything the base handler does.
    if (statusCode == 403) {
      AppUtils.showToast(this.activity, R.string.LN_FRIEND_STOP_USER);
    } else if (statusCode == 404) {
      AppUtils.showToast(this.activity, R.string.LN_FRIEND_LEAVE_USER);
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    try {
      DirectCallActivity.dismissDialog(this.activity);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }

    FriendItem friend = LocalDatabase.getInstance().getFriend(this.userInfo.getUserCallNumber());
    friend.setFriendStatusCode("NORMAL");
    LocalDatabase.getInstance().updateFriend(friend);
    LocalDatabase.getInstance().updateFriendStatus(this.userInfo.getUserCallNumber(), 4);

    // Resources are loaded for the partner's language code, so the notice they receive is in their
    // language. The format argument is this device user's own name.
    Resources res =
        AppUtils.getLocalizedResources(this.activity, new Locale(this.userInfo.getLanguageCode()));
    String requestMsg =
        String.format(
            res.getString(R.string.LN_FRIEND_RECV_ACCEPT), AppConfig.currentUser.getUserName());
    DirectCallActivity.answerFriendRequest(
        this.activity, userInfo, requestMsg, AppConfig.RequestState.ACCEPT);

    HashMap params = new HashMap();
    params.put("userCallNumber", this.userInfo.getUserCallNumber());

    // The add-user event is sent only while a main screen instance exists, and otherwise it is
    // skipped.
    if (MainActivity.instance != null) {
      MainActivity.instance.sendEvent(11, EventType.ADD_USER, params);
    }

    // This message is for this user, in the app's own language.
    String message =
        String.format(this.activity.getString(R.string.LN_FRIEND_ACCEPT_FRIEND), this.userInfo.getUserName());
    AppUtils.showToast(this.activity, message);
  }
}
