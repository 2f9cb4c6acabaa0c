/*
 * Routes a chosen report reason. The two improper-content codes send a report with an attached
 * image and close the dialog. Every other code goes to a new ReportReasonListener that carries the
 * same snapshot.
 */
package app.ui;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;

import app.network.UserApi;
import app.ui.dialog.list.ReportDialog;
import app.util.LocalDatabase;

/**
 * The reason chosen in the call's report dialog. An improper video goes with the snapshot of the
 * partner's video, an improper photo with the partner's photo; other reasons go through
 * ReportReasonListener.
 */
public class PhotoSendCallback implements ReportDialog.ReportListener {

    public final HostFragment host;
    public final byte[] data;

    public PhotoSendCallback(HostFragment host, byte[] data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public void onReportSelected(String userCallNumber, String reportCode) {
        byte[] image;
        // reportCode must not be null, since equals is called on it.
        if (reportCode.equals("IMPROPER_VIDEO")) {
            image = data;
        } else if (reportCode.equals("IMPROPER_PHOTO")) {
            // The stored profile image may be missing, and a null image sends the report with no
            // stream.
            image = LocalDatabase.getInstance().getProfileImage(userCallNumber);
        } else {
            new ReportReasonListener(host, data).onReportSelected(userCallNumber, reportCode);
            // Returns before the dismiss below, so this method leaves the dialog open for these
            // codes.
            return;
        }
        RequestParams params = new RequestParams();
        params.put("reportCode", reportCode);
        UserApi.getInstance().reportUser(userCallNumber, params,
                new ReportUserHandler(host, host.getContext(), userCallNumber),
                image == null ? null : new ByteArrayInputStream(image));
        // reportDialog must be set when a reason is chosen; the field keeps its reference after
        // dismissal, unlike on cancel.
        host.reportDialog.dismiss();
    }
}
