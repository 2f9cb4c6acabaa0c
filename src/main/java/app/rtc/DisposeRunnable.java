/*
 * Wraps the client's close so that teardown can be queued as a task; each execution calls close on
 * the stored client once.
 */
package app.rtc;

/**
 * Closes the peer connection, camera and factory; onPeerClosed follows.
 */
public final class DisposeRunnable implements Runnable {
    public final RtcClient client;

    public DisposeRunnable(RtcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.close();
    }
}
