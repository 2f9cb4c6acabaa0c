/*
 * Both outcomes end in one uploadReport call for the peer held in the activity's static
 * userCallNumber, with the same path; they differ only in the stream passed.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import java.io.InputStream;

import app.util.AppUtils;

/**
 * Passes the prepared upload stream to the direct-call report upload, for the call's peer.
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
        DirectCallActivity.uploadReport(activity, DirectCallActivity.userCallNumber, path, uploadStream);
    }

    @Override
    public void onFailure() {
        activity.hashCode();
        // On failure uploadReport is still called, with a null stream in place of the prepared
        // one.
        DirectCallActivity.uploadReport(activity, DirectCallActivity.userCallNumber, path, null);
    }
}
