/*
 * Handles the server's reply to a login request for LoginActivity. On success it parses the JSON
 * twice: once into UserInfo, and once as a JSONObject for fields read straight from the reply. It
 * then updates AppConfig, the local user row and the saved preferences, and decides between
 * continuing the login and one of two blocking dialogs. The dialogs are built in Runnables posted
 * to the activity's handler, and they read the activity's progressDialog and reportCode fields.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.core.AppConfig;

import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.R;

import app.util.StringBuilderHelper;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Handles the login reply. It stores the user locally, then either continues login or shows a
 * blocking dialog for accounts whose status is not "USE" or that are paused.
 */
public class LoginUserResponseHandler extends BaseResponseHandler {

    /**
     * Every toast, dialog and fragment call goes through this activity, including from the posted
     * Runnables.
     */
    public final LoginActivity activity;

    public LoginUserResponseHandler(LoginActivity loginActivity, Context context) {
        super(context);
        this.activity = loginActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        // The base handler runs first, before any toast here.
        super.onFailure(statusCode, headers, response, throwable);
        // Only 404, 403 and 500 get a toast. Any other failure code just closes the progress
        // dialog. On 404 the login form is shown again.
        if (statusCode == 404) {
            AppUtils.showToast(this.activity, this.activity.getString(R.string.LN_LOGIN_INFO_CORRECT));
            LoginActivity.showFragment(this.activity, this.activity.loginFragment, "loginFragment");
        } else if (statusCode == 403) {
            AppUtils.showToast(this.activity, this.activity.getString(R.string.LN_FRIEND_STOP_USER));
        } else if (statusCode == 500) {
            AppUtils.showToast(this.activity, this.activity.getString(R.string.LN_RETRY));
        }
        // Dismissed only when a dialog exists and is showing, so a failure with no dialog open
        // changes nothing here.
        Dialog dialog = this.activity.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
        String reply = new String(responseBody); // that's JSON
        try {
            // Any parse error or missing field below ends in the catch at the bottom, which shows
            // the retry toast.
            UserInfo userInfo = AppUtils.fromJson(reply, UserInfo.class);
            String sessionId = userInfo.getUserCallNumber();
            // The call number is both the key of the local user row and the value kept as
            // deviceToken.
            AppConfig.deviceToken = sessionId;
            PreferenceStore.getInstance().put("myStatue", userInfo.getUserStatus());
            // AppConfig holds the call number and gender code as soon as the reply parses, even
            // when the login later stops at a dialog.
            AppConfig.genderCode = userInfo.getGenderCode();
            // -25535: no row yet, 25535: row already exists
            int rowState = LocalDatabase.getInstance().findRow("UserTable", sessionId);
            // Any other value returned by findRow leaves the user row untouched.
            if (rowState == -25535) {
                LocalDatabase.getInstance().insertUser(userInfo);
            } else if (rowState == 25535) {
                LocalDatabase.getInstance().updateUser(sessionId, userInfo);
            }
            // The same reply is parsed again as a plain JSONObject, and email, accountPause and
            // reportCode are read from it rather than from UserInfo.
            JSONObject json = new JSONObject(reply);
            // getString and getBoolean throw when "email" or "accountPause" is absent, which
            // aborts the login through the catch.
            String loginEmail = json.getString("email");
            boolean accountPause = json.getBoolean("accountPause");
            // isNull is true both for a missing key and for an explicit JSON null, so in either
            // case reportCode keeps whatever value the activity already had.
            if (!json.isNull("reportCode")) {
                this.activity.reportCode = json.getString("reportCode");
            }
            // These preferences are saved before the status check, so they are kept even for
            // accounts that end at a blocking dialog.
            AppUtils.savePreference("loginEmail", loginEmail);
            AppUtils.savePreference("myUserCallNumber", sessionId);
            AppUtils.savePreference("birthYear", userInfo.getBirthYear());
            AppUtils.savePreference("genderCode", userInfo.getGenderCode());
            AppUtils.savePreference("countryCode", userInfo.getCountryCode());
            // Status is checked before accountPause, so an account that is not "USE" gets this
            // dialog even if it is also paused.
            if (!userInfo.getUserStatus().equals("USE")) {
                // The dialog work is posted to the activity's handler, so it runs on that
                // handler's thread after onSuccess has returned.
                this.activity.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
                        // A dialog that is not cancelable cannot be closed by back or by an
                        // outside tap; only the confirm button closes it.
                        dialog_builder.setCancelable(false);
                        // Confirming closes the login activity; this dialog offers no way to
                        // continue.
                        dialog_builder.setPositiveButton(activity.getString(R.string.LN_CONFIRM), new LoginExitListener(LoginUserResponseHandler.this));
                        try {
                            // Statuses other than LEAVE and SUSPEND still show the dialog, only
                            // without a message set here.
                            if (userInfo.getUserStatus().equals("LEAVE")) {
                                dialog_builder.setMessage(activity.getString(R.string.LN_FRIEND_LEAVE_USER));
                            } else if (userInfo.getUserStatus().equals("SUSPEND")) {
                                dialog_builder.setMessage(activity.getString(R.string.LN_FRIEND_STOP_USER));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog_builder.create().show();
                    }
                });
            } else if (accountPause) {
                // Reached only for status "USE" with accountPause true; this dialog adds the stop
                // time and a reason to the message.
                this.activity.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        String string;
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
                        dialog_builder.setCancelable(false);
                        dialog_builder.setPositiveButton(activity.getString(R.string.LN_CONFIRM), new LoginExitClickListener(LoginUserResponseHandler.this));
                        // reportCode is set only when the reply had a non-null value. Without one,
                        // the reason line is a single space.
                        String str = activity.reportCode;
                        if (str != null) {
                            // Starts at 65535, which matches no case below, so it stays there when
                            // reportCode equals neither code.
                            char c2 = 65535;
                            int hashCode = str.hashCode();
                            // The hash check only narrows the choice and equals() decides. Any
                            // other code falls back to the video message.
                            if (hashCode != -1903249529) {
                                if (hashCode == -1897689648 && str.equals("IMPROPER_VIDEO")) {
                                    c2 = 3;
                                }
                            } else if (str.equals("IMPROPER_PHOTO")) {
                                c2 = 2;
                            }
                            if (c2 == 2) {
                                string = activity.getString(R.string.LN_MSG_IMPROPER_PHOTO);
                            } else if (c2 == 3) {
                                string = activity.getString(R.string.LN_MSG_IMPROPER_VIDEO);
                            } else {
                                string = activity.getString(R.string.LN_MSG_IMPROPER_VIDEO);
                            }
                        } else {
                            string = " ";
                        }
                        try {
                            // The stop time comes in GMT with no offset, so "+0000" is appended to
                            // fit the Z pattern. It is then shown in the user's own time zone.
                            Date serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").parse(userInfo.getAccountPauseStopDateGMT() + "+0000");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf2.setTimeZone(TimeZone.getTimeZone(userInfo.getTimezone()));
                            // The message is the stop notice, a blank line, the local stop time in
                            // brackets, another blank line, then the reason after a colon.
                            StringBuilder sb = new StringBuilder();
                            sb.append(activity.getString(R.string.LN_FRIEND_STOP_USER));
                            sb.append("\n\n");
                            sb.append(" ( ___ ~ ");
                            sb.append(sdf2.format(serverDate));
                            sb.append(" )\n\n");
                            sb.append(" : ");
                            sb.append(string);
                            String text = sb.toString();
                            dialog_builder.setMessage(text);
                        } catch (Exception e2) {
                            // If parsing fails, for example on a null or differently formatted
                            // stop date, the same layout is built with the raw GMT string in place
                            // of the local time.
                            String text = StringBuilderHelper.appendAll(new StringBuilder()
                                    .append(activity.getString(R.string.LN_FRIEND_STOP_USER)).append("\n\n ( ___ ~ ")
                                    .append(userInfo.getAccountPauseStopDateGMT()), " )\n\n : ", string);
                            dialog_builder.setMessage(text);
                        }
                        dialog_builder.create().show();
                    }
                });
            } else {
                // Only an account that is active and not paused gets past login.
                LoginActivity.onLoginSuccess(this.activity);
            }
        } catch (Exception e) {
            // Values written before the failure, such as AppConfig.deviceToken and the saved
            // preferences, stay in place; only the toast is shown.
            AppUtils.showToast(this.activity, this.activity.getString(R.string.LN_RETRY));
            e.toString();
            e.printStackTrace();
        }
    }
}
