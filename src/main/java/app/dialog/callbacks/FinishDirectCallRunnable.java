/*
 * Closes the direct-call screen when run, so the finish can be posted or delayed on a handler or
 * another thread.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class FinishDirectCallRunnable implements Runnable {
    public final DirectCallActivity activity;

    public FinishDirectCallRunnable(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
