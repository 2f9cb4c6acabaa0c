package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

/**
 * Posted work that calls startPeer(false) on the bound call activity. The accept counterpart
 * passes true.
 */
public final class DirectCallEndRunnable implements Runnable {
    public final DirectCallActivity activity;

    public DirectCallEndRunnable(final DirectCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startPeer(false);
    }
}
