package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Carries a call-state code, sent later as a message to the call screen's handler.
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
        activity.handler.sendEmptyMessage(code);
    }
}
