/*
 * Bridges ReportDialog's callback to the static DirectCallActivity.onReportSelected, together with
 * the activity bound at construction. Both strings pass through unchanged and in the same order:
 * type first, reason second.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import app.ui.dialog.list.ReportDialog;

/**
 * Forwards the report type and reason chosen in the report dialog to the snapshot upload.
 */
public class DirectCallReportListener implements ReportDialog.ReportListener {
    public final DirectCallActivity activity;

    public DirectCallReportListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReportSelected(String type, String reason) {
        DirectCallActivity.onReportSelected(activity, type, reason);
    }
}
