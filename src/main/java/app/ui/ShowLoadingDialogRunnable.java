/*
 * Builds and shows the report dialog for the host's current call number. The photo bytes go to a
 * send callback, and cancelling the dialog goes to a listener bound to the host.
 */
package app.ui;

import app.ui.dialog.list.ReportDialog;

public class ShowLoadingDialogRunnable implements Runnable {

    public ShowLoadingDialogRunnable(HostFragment host, byte[] data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public void run() {
        // 신고대화창을 현시하고 로딩을 시작한다.
        host.reportDialog = new ReportDialog(host.getLifecycleActivity(), host.currentCallNumber, false, new PhotoSendCallback(host, data));
        host.reportDialog.setOnCancelListener(new ReportCancelListener(host));
        host.reportDialog.show();
        // initialize is called only after show and only while reportDialog is set.
        if (host.reportDialog != null)
            host.reportDialog.initialize();
    }

    public final HostFragment host;

    public final byte[] data;

}
