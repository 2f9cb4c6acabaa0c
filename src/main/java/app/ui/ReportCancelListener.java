/*
 * Only clears HostFragment.reportDialog when the dialog is cancelled; no request is sent and
 * nothing else on the host changes.
 */
package app.ui;

import android.content.DialogInterface;

/** The call's report dialog was cancelled: nothing is reported and the dialog is forgotten. */
public class ReportCancelListener implements DialogInterface.OnCancelListener {

    public final HostFragment host;

    public ReportCancelListener(HostFragment host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.reportDialog = null;
    }
}
