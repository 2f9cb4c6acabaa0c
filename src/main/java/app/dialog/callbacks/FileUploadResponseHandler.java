/*
 * Handles the server reply to a chat file upload. On success it reads the fileUUID and an optional
 * downloadUrl and sends chat messages through ChatService. It then tells the dialog the file was
 * sent. On failure it shows a toast after the base handling.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONObject;

import app.core.AppConfig;
import app.util.AppUtils;
import app.net.ChatService;
import app.common.BaseResponseHandler;

public class FileUploadResponseHandler extends BaseResponseHandler {
    public final ChatDialogActivity activity;
    /** The chat state of the uploaded file, e.g. ChatDialogActivity.TYPE_PHOTO. */
    public final int chatState;

    public FileUploadResponseHandler(ChatDialogActivity activity, Context context, int chatState) {
        super(context);
        this.activity = activity;
        this.chatState = chatState;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        // The toast uses the application context and a fixed Korean text, not a string resource.
        Toast.makeText(activity.getApplicationContext(), "파일 전송 중 문제",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String str = new String(responseBody);

        String message = "";

        try {
            JSONObject result = new JSONObject(str);
            // A reply without fileUUID throws here, so no message is sent and onPhotoSent is not
            // called.
            String fileUUID = result.getString("fileUUID");
            String downloadUrl = null;

            // downloadUrl stays null when the reply has no such key, and it is passed on as null.
            if (result.has("downloadUrl")) {
                downloadUrl = result.getString("downloadUrl");
            }

            // The uploaded file's chat state: a photo adds a localized image text, and 3 sends an
            // extra message before the normal one.
            if (chatState == ChatDialogActivity.TYPE_PHOTO) {
                // 이미지
                Context context = AppUtils.localizedContext(activity, new Locale(activity.userInfo.getLanguageCode()));
                message = String.format(context.getString(R.string.LN_CHAT_RECV_IMAGE2), AppConfig.currentUser.getUserName());
            } else if (chatState == 3) {
                ChatService.getInstance().sendChatMessage("", chatState, fileUUID, "file send String", downloadUrl);
            }

            // Sent for every parsed response; for states other than a photo the text stays empty.
            ChatService.getInstance().sendChatMessage(message, chatState, fileUUID, message, downloadUrl);
            // Runs only after the message has been handed to ChatService; any exception before
            // this line skips it.
            activity.onPhotoSent(fileUUID);
        } catch (Exception e) {
            // Parse errors are only printed; no failure toast is shown.
            e.printStackTrace();
        }
    }
}
