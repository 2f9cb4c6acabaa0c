/*
 * Wraps one RtcClient.stopVideoSource call in a Runnable, so stopping the camera can be posted to
 * a handler and run later.
 */
package app.rtc;

/**
 * Stops the camera while the call screen is in the background (home key).
 */
public final class StopVideoSourceRunnable implements Runnable {
    public final RtcClient client;

    public StopVideoSourceRunnable(RtcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.stopVideoSource();
    }
}
