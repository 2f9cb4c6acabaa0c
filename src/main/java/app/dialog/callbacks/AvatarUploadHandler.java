/*
 * Handles the server reply to a profile image upload for MyProfileDialogActivity. On success it
 * posts a UI update that shows the image at uri. It then reads file into memory, stores the bytes
 * in LocalDatabase under AppConfig.deviceToken and sends CHANGE_MY_PROFILE to MainActivity. On
 * failure it only shows a retry toast. The progress dialog is dismissed on both paths: file
 * supplies the stored bytes and uri the picture on screen.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.core.AppConfig;
import app.common.BaseResponseHandler;
import app.common.EventType;
import app.util.AppUtils;
import app.util.LocalDatabase;

public class AvatarUploadHandler extends BaseResponseHandler {
    public final MyProfileDialogActivity activity;
    public final File file;
    public final Uri uri;

    public AvatarUploadHandler(final MyProfileDialogActivity activity, final Context context, final File file,
                        final Uri uri) {
        super(context);
        this.activity = activity;
        this.file = file;
        this.uri = uri;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
                          final Throwable error) {
        // The base handler runs first, then the dialog is closed and the user is asked to retry.
        super.onFailure(statusCode, headers, responseBody, error);
        activity.progressDialog.dismiss();
        AppUtils.showToast(this.activity, R.string.LN_RETRY);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
        final EventType event = EventType.CHANGE_MY_PROFILE;
        // The buffer is sized to the whole file so one read can fill it before the bytes are
        // saved.
        final int length = (int) file.length();
        final byte[] bytes = new byte[length];
        BufferedInputStream buf = null;
        try {
            // show the new image
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // ImageView skips setImageURI when the URI equals the current one, so clearing
                    // it first forces the new picture to load even if the path did not change.
                    AvatarUploadHandler.this.activity.profileImage.setImageURI(null);
                    AvatarUploadHandler.this.activity.profileImage.setImageURI(AvatarUploadHandler.this.uri);
                    AvatarUploadHandler.this.activity.profileImage.setVisibility(View.VISIBLE);
                    AvatarUploadHandler.this.activity.placeholderView.setVisibility(View.GONE);
                }
            });
            // read and write db
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, length);
            // store the image bytes
            LocalDatabase.getInstance().saveImage(AppConfig.deviceToken, bytes);
            // notify user image changed
            final MainActivity i = MainActivity.instance;
            if (i != null) {
                // The same CHANGE_MY_PROFILE event goes out twice, with the codes 11 and 14;
                // nothing is sent when MainActivity.instance is null.
                i.sendEvent(11, event, null);
                i.sendEvent(14, event, null);
            }
        } catch (Exception e) {
            // The preview update was posted before the file was read, so it still runs when
            // reading or saving throws here.
            AppUtils.showToast(this.activity, R.string.LN_RETRY);
            e.printStackTrace();
        } finally {
            // buf stays null when opening the file failed, so there is nothing to close then.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Dismissing in finally closes the progress dialog whether saving succeeded or threw.
            this.activity.progressDialog.dismiss();
        }
    }
}
