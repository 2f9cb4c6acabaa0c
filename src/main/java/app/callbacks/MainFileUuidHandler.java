/*
 * Handles a chat-file download the same way as MainFileHandler, but reads the file id from the
 * uuid key of params, and on failure, including 404, it does only the base handling. After writing
 * the bytes to a directory chosen by mime type, it routes the file to the open chat dialog for
 * that user or to MainActivity.notifyFileReceived.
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

public class MainFileUuidHandler extends BaseResponseHandler {

    public final MainActivity activity;
    public final HashMap params;

    public MainFileUuidHandler(MainActivity mainActivity, Context context, HashMap params) {
        super(context);
        this.activity = mainActivity;
        this.params = params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String userCallNumber = (String) this.params.get("userCallNumber");
        String fileUuid = (String) this.params.get("uuid");
        // Only the exact text "true" counts as delayed; missing isDelayed or mimeType values throw
        // before any write.
        boolean isDelayed = ((String) this.params.get("isDelayed")).equals("true");
        int mime = Integer.parseInt((String) this.params.get("mimeType"));
        // Mime type 11 is written to AppConfig.chatFileDir and all others to
        // AppConfig.downloadsPath, using the uuid as the file name.
        if (mime == 11) {
            AppUtils.writeFile(responseBody, AppConfig.chatFileDir, fileUuid);
        } else {
            AppUtils.writeFile(responseBody, AppConfig.downloadsPath, fileUuid);
        }
        // The listener is cast to ChatDialogActivity.ChatFileListener; a dialog open for the same
        // userCallNumber receives the file directly.
        if (MainActivity.chatListener != null && ((ChatDialogActivity.ChatFileListener) MainActivity.chatListener).chatDialogActivity.userCallNumber.equals(userCallNumber)) {
            ((ChatDialogActivity.ChatFileListener) MainActivity.chatListener).onFileReceived(userCallNumber, fileUuid, mime);
        } else if (MainActivity.chatListener == null || !((ChatDialogActivity.ChatFileListener) MainActivity.chatListener).chatDialogActivity.userCallNumber.equals(userCallNumber)) {
            // With no dialog open, or a dialog for a different user, MainActivity is told about
            // the file along with the delay flag.
            MainActivity.notifyFileReceived(this.activity, userCallNumber, fileUuid, mime, isDelayed);
        }
    }
}
