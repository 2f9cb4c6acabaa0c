/*
 * Runnable that starts a direct call at most once. It sets the activity's callStarted flag and
 * then queues messages 1005 and 1001 on the activity's handler.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public final class DirectCallStartTask implements Runnable {
    public final String message;
    public final DirectCallActivity activity;

    public DirectCallStartTask(DirectCallActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // The flag is checked and set before sending, so a second run finds it true and sends
        // nothing again.
        if (!activity.callStarted) {
            activity.callStarted = true;
            // Messages on one handler are handled in the order sent, so 1005 is handled before
            // 1001.
            activity.handler.sendEmptyMessage(1005);
            activity.handler.sendEmptyMessage(1001);
        }
    }
}
