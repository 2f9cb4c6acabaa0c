/*
 * Handles the download of a chat file whose details arrive in params as strings under
 * userCallNumber, fileUUID, isDelayed and mimeType. On success it writes the bytes to disk named
 * by the file UUID. It then hands the file to the open chat dialog if that dialog belongs to the
 * same user, or otherwise to MainActivity.notifyFileReceived. A 404 failure goes to
 * MainActivity.onFileNotFound with the same params; other failures get only the base handling.
 */
package app.callbacks;

import android.content.Context;

import app.core.AppConfig;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import java.util.HashMap;

public class MainFileHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final HashMap params;

    public MainFileHandler(MainActivity mainActivity, Context context, HashMap params) {
        super(context);
        this.activity = mainActivity;
        this.params = params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (statusCode == 404) {
            MainActivity.onFileNotFound(this.activity, this.params);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String userCallNumber = (String) this.params.get("userCallNumber");
        String fileUuid = (String) this.params.get("fileUUID");
        // Only the exact text "true" counts as delayed; a missing isDelayed key throws.
        boolean isDelayed = ((String) this.params.get("isDelayed")).equals("true");
        // mimeType must parse as an int, or a NumberFormatException ends the handler before
        // anything is written.
        int mime = Integer.parseInt((String) this.params.get("mimeType"));
        // Type 11 goes under AppConfig.chatFileDir and every other type goes under downloadsPath.
        if (mime == 11) {
            AppUtils.writeFile(responseBody, AppConfig.chatFileDir, fileUuid);
        } else {
            AppUtils.writeFile(responseBody, AppConfig.downloadsPath, fileUuid);
        }
        // chatListener is cast to ChatDialogActivity.ChatFileListener, and the open dialog's
        // userCallNumber picks the route. Example: with a dialog open for user A, a file from A
        // goes to onFileReceived; a file from B, or any file with no dialog open, goes to
        // notifyFileReceived.
        if (MainActivity.chatListener != null && ((ChatDialogActivity.ChatFileListener) MainActivity.chatListener).chatDialogActivity.userCallNumber.equals(userCallNumber)) {
            ((ChatDialogActivity.ChatFileListener) MainActivity.chatListener).onFileReceived(userCallNumber, fileUuid, mime);
        } else if (MainActivity.chatListener == null || !((ChatDialogActivity.ChatFileListener) MainActivity.chatListener).chatDialogActivity.userCallNumber.equals(userCallNumber)) {
            // isDelayed is used only on this notification path.
            MainActivity.notifyFileReceived(this.activity, userCallNumber, fileUuid, mime, isDelayed);
        }
    }
}
