/*
 * Response handler for ignoring a friend request in a direct call. On success it sets the friend's
 * local numeric status to 5 and sends an IGNORE answer with an empty message. On failure it shows
 * a toast only for 403 or 404.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.core.AppConfig;

public class FriendIgnoreHandler extends BaseResponseHandler {

  public final DirectCallActivity activity;

  public final UserInfo userInfo;

  public FriendIgnoreHandler(DirectCallActivity activity, Context context, UserInfo userInfo) {

    super(context);
    this.activity = activity;
    this.userInfo = userInfo;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {

    super.onFailure(statusCode, headers, responseBody, t);

    // Any other failure code adds nothing beyond the base handler's own behavior.
    if (statusCode == 403) {
      AppUtils.showToast(this.activity, R.string.LN_FRIEND_STOP_USER);
    } else if (statusCode == 404) {
      AppUtils.showToast(this.activity, R.string.LN_FRIEND_LEAVE_USER);
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    // Only the numeric status changes, and the stored status code of the friend record is left as
    // it was.
    LocalDatabase.getInstance().updateFriendStatus(this.userInfo.getUserCallNumber(), 5);
    DirectCallActivity.answerFriendRequest(
        this.activity, this.userInfo, "", AppConfig.RequestState.IGNORE);
  }
}
