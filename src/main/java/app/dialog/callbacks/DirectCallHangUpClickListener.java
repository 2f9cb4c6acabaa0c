/*
 * Hang-up click listener that binds one DirectCallActivity. On each click it calls that activity's
 * own endCall, passing the activity itself as the argument.
 */
package app.dialog.callbacks;

import android.view.View;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public class DirectCallHangUpClickListener implements View.OnClickListener {
    public final DirectCallActivity activity;

    public DirectCallHangUpClickListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hangs up the call on the captured activity; the clicked view is ignored.
        activity.endCall(activity);
    }
}
