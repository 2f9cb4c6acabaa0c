package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import java.io.InputStream;

import app.util.AppUtils;

/**
 * Passes the prepared upload stream to the direct-call upload, always under the DIRECTCALL kind.
 */
public class FileUploadCallback implements AppUtils.UploadCallback {
    public final DirectCallActivity activity;
    public final String path;

    public FileUploadCallback(DirectCallActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onStreamReady(final InputStream uploadStream) {
        activity.hashCode();
        DirectCallActivity.uploadFile(activity, "DIRECTCALL", path, uploadStream);
    }

    @Override
    public void onFailure() {
        activity.hashCode();
        DirectCallActivity.uploadFile(activity, "DIRECTCALL", path, null);
    }
}
