/*
 * Response handler for changing a friend's status from the profile dialog. On success the new
 * status code is saved to the local friend record, and for HIDE or CUTOUT the main screen is asked
 * to remove the user. On failure only the base handler runs.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.UserProfileDialogActivity;
import com.drasato.gayvideochatfree.Model.FriendItem;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.LocalDatabase;

public class FriendStatusHandler extends BaseResponseHandler {

  public final UserProfileDialogActivity activity;

  public final String status;

  /**
   * Call number placed in the removal event, while the record itself is looked up by the dialog's
   * own call number.
   */
  public final String callNumber;

  public FriendStatusHandler(
      UserProfileDialogActivity activity, Context context, String status, String callNumber) {

    super(context);
    this.activity = activity;
    this.status = status;
    this.callNumber = callNumber;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {

    super.onFailure(statusCode, headers, responseBody, t);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    // Any exception in these steps is printed and swallowed, and the steps after it are skipped.
    try {
      FriendItem friend = LocalDatabase.getInstance().getFriend(activity.userCallNumber);
      friend.setFriendStatusCode(status);
      LocalDatabase.getInstance().updateFriend(friend);
      HashMap params = new HashMap();
      params.put("userCallNumber", this.callNumber);

      // Without a main screen instance the local update still stands, but no event is sent.
      if (MainActivity.instance == null) return;
      if (status.equals("HIDE") || status.equals("CUTOUT")) {
        MainActivity.instance.sendEvent(11, EventType.REMOVE_USER, params);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
