/*
 * Defers startVideoSource to run, which restarts capture only if the camera was stopped.
 */
package app.rtc;

/**
 * Starts the camera again when the call screen comes back.
 */
public final class ResumeTask implements Runnable {
    public final RtcClient client;

    public ResumeTask(RtcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.startVideoSource();
    }
}
