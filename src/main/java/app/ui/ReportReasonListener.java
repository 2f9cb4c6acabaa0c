package app.ui;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;

import app.network.UserApi;
import app.ui.dialog.list.ReportDialog;

/**
 * Sends the chosen report reason for a user and closes the report dialog.
 */
public class ReportReasonListener implements ReportDialog.ReportListener {
    public final HostFragment host;
    public final byte[] data;

    public ReportReasonListener(HostFragment host, byte[] data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public void onReportSelected(String userCallNumber, String reasonCode) {
        HostFragment host = this.host;
        // Every reason is sent to the server; the image data goes with every reason but verbal abuse
        switch (reasonCode) {
            default:
                RequestParams params = new RequestParams();
                params.put("reportCode", reasonCode);
                UserApi.getInstance().reportUser(
                        userCallNumber, params, new ReportUserHandler(host, host.getContext(), userCallNumber),
                        data == null || reasonCode.equals("VERBAL_ABUSE") ? null : new ByteArrayInputStream(data));
                break;
        }
        // Dismissed once the report is sent.
        host.reportDialog.dismiss();
    }
}
