/*
 * Response handler for a name change. On success it sets the new name on the current user, saves
 * that user under the device token in the local database, and sends message 200 to the dialog's
 * handler. On failure only the base handler runs.
 */
package app.dialog.callbacks;

import android.content.Context;

import com.drasato.gayvideochatfree.DialogActivity.ChangeNameDialogActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.LocalDatabase;
import app.core.AppConfig;

public class NameChangeHandler extends BaseResponseHandler {

  public final ChangeNameDialogActivity activity;

  public final String userName;

  public NameChangeHandler(ChangeNameDialogActivity activity, Context context, String userName) {

    super(context);
    this.activity = activity;
    this.userName = userName;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable t) {

    super.onFailure(statusCode, headers, responseBody, t);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    String oldUserName = this.activity.currentName;
    AppConfig.currentUser.setUserName(this.userName);
    LocalDatabase.getInstance().saveUser(AppConfig.deviceToken, AppConfig.currentUser);
    // The message is sent only after the save call has returned.
    this.activity.handler.sendEmptyMessage(200);
  }
}
