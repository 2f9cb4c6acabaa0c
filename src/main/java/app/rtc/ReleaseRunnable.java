/*
 * Hands the release step to the observer: each run calls disconnectFromRoom once, with no checks
 * of its own.
 */
package app.rtc;

/**
 * Says goodbye to the peer and leaves the room, on the PeerObserver handler.
 */
public final class ReleaseRunnable implements Runnable {
    public final PeerObserver observer;

    public ReleaseRunnable(PeerObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.disconnectFromRoom();
    }
}
