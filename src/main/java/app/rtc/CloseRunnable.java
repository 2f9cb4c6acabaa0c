package app.rtc;

/**
 * Stops the camera while the call screen is in the background (home key).
 */
public final class CloseRunnable implements Runnable {
    public final RtcClient client;

    public CloseRunnable(RtcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.stopVideoSource();
    }
}
