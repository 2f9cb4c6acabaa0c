/*
 * Wraps one call to PeerObserver.connectToRoom in a Runnable, so the join can be queued on a
 * handler and run later.
 */
package app.rtc;

/**
 * Joins the call's room, on the PeerObserver handler.
 */
public final class StartRunnable implements Runnable {
    public final PeerObserver observer;

    public StartRunnable(PeerObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.connectToRoom();
    }
}
