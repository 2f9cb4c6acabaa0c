/*
 * Packs a client and a kbps limit into a Runnable so the change can be posted to another thread;
 * each run calls setVideoMaxBitrate once with that limit.
 */
package app.webrtc;

import app.rtc.RtcClient;

/**
 * Limits the video sender's bitrate (kbps), on the RtcClient executor.
 */
public final class MaxBitrateRunnable implements Runnable {
    public final RtcClient client;
    public final int maxBitrateKbps;

    public MaxBitrateRunnable(RtcClient client, int maxBitrateKbps) {
        this.client = client;
        this.maxBitrateKbps = maxBitrateKbps;
    }

    @Override
    public final void run() {
        client.setVideoMaxBitrate(maxBitrateKbps);
    }
}
