package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * The receiver's reject button.
 */
public final class RejectClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public RejectClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DirectCallActivity.onRejectCall(activity, v);
    }
}
