/*
 * Dialog button handler that hides both the report button and the private chat button in the main
 * fragment's root view; GONE also removes the space they took in the layout.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.drasato.gayvideochatfree.R;

public final class HideReportClickListener implements DialogInterface.OnClickListener {
    public final MainFragment panel;

    public HideReportClickListener(MainFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        MainFragment panel = this.panel;
        panel.rootView.findViewById(R.id.report_btn).setVisibility(View.GONE);
        panel.rootView.findViewById(R.id.btn_private_chat).setVisibility(View.GONE);
    }
}
