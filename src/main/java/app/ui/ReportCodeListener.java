/*
 * Sends the report chosen in the report dialog. An improper-photo report uploads the user's cached
 * profile image and continues in a fetch callback. Any other code goes straight to the report API
 * with the code as a parameter. The dialog is dismissed in every case.
 */
package app.ui;

import com.loopj.android.http.RequestParams;

import app.network.UserApi;
import app.ui.dialog.list.ReportDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;

public final class ReportCodeListener implements ReportDialog.ReportListener {

    public ReportCodeListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReportSelected(String userCallNumber, String reportCode) {
        HistoryFragment fragment = this.fragment;
        // reportCode must be non-null, since equals is called on it.
        if (reportCode.equals("IMPROPER_PHOTO")) {
            try {
                byte[] image = LocalDatabase.getInstance().getProfileImage(userCallNumber);
                AppUtils.uploadPhoto(image, new RecordFetchCallback(fragment, userCallNumber, reportCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RequestParams params = new RequestParams();
            params.put("reportCode", reportCode);
            // This branch reports the fragment's selectedUserCallNumber, not the userCallNumber
            // argument.
            UserApi.getInstance().reportUser(fragment.selectedUserCallNumber, params, new ReportUserResponseHandler(fragment, fragment.getContext()), null);
        }
        fragment.reportDialog.dismiss();
    }

    public final HistoryFragment fragment;

}
