package app.ui;

import com.loopj.android.http.RequestParams;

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
        // Only verbal abuse is sent to the server; the other reasons are ignored
        switch (reasonCode) {
            case "VERBAL_ABUSE":
                RequestParams params = new RequestParams();
                params.put("reportCode", reasonCode);
                UserApi.getInstance().reportUser(
                        userCallNumber, params, new ReportUserHandler(host, host.getContext(), userCallNumber), null);
                break;
        }
        // Dismissed for every reason, including those not sent.
        host.reportDialog.dismiss();
    }
}
