package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Carries a call-state code so setCallState runs later on whatever handler this is posted to.
 */
public final class DirectCallRunnable implements Runnable {
    public final int code;
    public final DirectCallActivity activity;

    public DirectCallRunnable(DirectCallActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        DirectCallActivity.setCallState(activity, code);
    }
}
