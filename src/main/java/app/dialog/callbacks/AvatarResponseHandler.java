/*
 * Response handler for the add-user dialog's avatar request. A received body is stored on the
 * dialog and announced to the dialog's handler with code 200. A failure instead shows a bundled
 * placeholder picture chosen by the user's gender code.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.os.Message;

import com.drasato.gayvideochatfree.DialogActivity.AddUserDialogActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;

public class AvatarResponseHandler extends BaseResponseHandler {

  public final AddUserDialogActivity activity;

  public AvatarResponseHandler(AddUserDialogActivity activity, Context context) {

    super(context);
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {

    super.onFailure(statusCode, headers, responseBody, t);

    // Only the exact code "F" picks the woman placeholder, and every other code gets the man
    // placeholder.
    if (this.activity.userInfo.getGenderCode().equals("F")) {
      this.activity.avatarView.setImageResource(R.drawable.img_profile_woman);
    } else {
      this.activity.avatarView.setImageResource(R.drawable.img_profile_man);
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    byte[] avatarData = responseBody;

    // With a null body the view is left as it was and no message is sent.
    if (responseBody != null) {
      activity.avatarBytes = avatarData;
      Message msg = new Message();
      msg.what = 200;
      activity.handler.sendMessage(msg);
    }
  }
}
