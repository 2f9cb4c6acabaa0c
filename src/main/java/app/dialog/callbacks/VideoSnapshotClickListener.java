/*
 * Takes the last received video frame of a direct call and turns it into a rotated bitmap. It
 * encodes the bitmap into the activity's videoSnapshot and then opens a report dialog for the
 * peer. The report dialog gets a DirectCallReportListener bound to this activity.
 */
package app.dialog.callbacks;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import java.nio.Buffer;

import org.webrtc.SurfaceViewRenderer;

import app.ui.dialog.list.ReportDialog;
import app.util.AppUtils;

public final class VideoSnapshotClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public VideoSnapshotClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // reportInProgress stops a second report while one is in progress. The report reply handler
        // clears it.
        if (!activity.reportInProgress) {
            activity.reportInProgress = true;
            SurfaceViewRenderer surfaceVideoView = activity.remoteRenderer;
            if (surfaceVideoView != null) {
                SurfaceViewRenderer.FrameInfo frameInfo = surfaceVideoView.getRecvFrame();
                // No frame yet means there is nothing to report, so the flag is reset here to
                // allow another try.
                if (frameInfo == null) {
                    activity.reportInProgress = false;
                    return;
                }
                Bitmap savedBitmapImage = null;
                try {
                    frameInfo.rgbaBuffer.remaining();
                    int width = frameInfo.width;
                    int height = frameInfo.height;
                    ((Buffer) frameInfo.rgbaBuffer.duplicate()).limit(width * height * 4);
                    // The received frame is upside down, so it is rotated before reporting
                    Matrix rotate = new Matrix();
                    rotate.postRotate(180.0f);
                    // Each pixel takes 4 bytes, so a 640 by 480 frame is 640 * 480 * 4 = 1,228,800
                    // bytes.
                    savedBitmapImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    savedBitmapImage.copyPixelsFromBuffer(frameInfo.rgbaBuffer);
                    // A 180-degree rotation keeps the width and height, so the new bitmap is the
                    // same size as the first.
                    savedBitmapImage = Bitmap.createBitmap(savedBitmapImage, 0, 0, width, height, rotate, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.toString();
                }
                // The encoded snapshot is put on the activity before the report dialog is created,
                // so it is already in place when the dialog opens.
                activity.videoSnapshot = AppUtils.encodeImage(savedBitmapImage);
                activity.reportDialog = new ReportDialog(activity, DirectCallActivity.userCallNumber, false, new DirectCallReportListener(activity));
                activity.reportDialog.show();
                if (activity.reportDialog != null) {
                    activity.reportDialog.initialize();
                }
            }
        }
    }
}
