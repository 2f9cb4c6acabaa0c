package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Routes the hang-up button to the call activity's hang-up logic (endCall).
 */
public final class HangUpClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public HangUpClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.endCall(activity);
    }
}
