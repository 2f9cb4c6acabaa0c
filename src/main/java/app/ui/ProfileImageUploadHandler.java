/*
 * After the server accepts the uploaded profile image, reads the temp file back in full and stores
 * its bytes in LocalDatabase under AppConfig.deviceToken. On failure the file is only deleted.
 */
package app.ui;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;

import app.common.BaseResponseHandler;
import app.core.AppConfig;
import app.util.LocalDatabase;

/**
 * Reply to the social profile-image upload: the image is kept as the user's own, and the temp file
 * goes either way.
 */
public class ProfileImageUploadHandler extends BaseResponseHandler {
    public final LoginFragment fragment;
    public final File tempFile;

    public ProfileImageUploadHandler(LoginFragment fragment, Context context, File tempFile) {
        super(context);
        this.fragment = fragment;
        this.tempFile = tempFile;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try (FileInputStream in = new FileInputStream(tempFile)) {
            byte[] image = new byte[(int) tempFile.length()];
            // read may return fewer bytes than asked for, so n advances by each count until the
            // buffer is full. A 0-length file skips the loop and saves an empty array.
            for (int n = 0, got; n < image.length; n += got) {
                got = in.read(image, n, image.length - n);
                // If the stream ends early, the rest of the buffer stays zero-filled and the array
                // is still saved.
                if (got < 0) {
                    break;
                }
            }
            LocalDatabase.getInstance().saveImage(AppConfig.deviceToken, image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after try-with-resources has closed the stream, whether the read succeeded or
        // threw.
        tempFile.delete();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        tempFile.delete();
    }
}
