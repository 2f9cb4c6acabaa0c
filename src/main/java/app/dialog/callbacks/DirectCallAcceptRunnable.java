package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Posted work that calls startPeer(true) on the bound call activity. The end counterpart
 * passes false.
 */
public final class DirectCallAcceptRunnable implements Runnable {
    public final DirectCallActivity activity;

    public DirectCallAcceptRunnable(final DirectCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startPeer(true);
    }
}
