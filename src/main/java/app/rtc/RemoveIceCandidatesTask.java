/*
 * Keeps a client and the withdrawn candidates until run, which passes the same array to the peer
 * connection's removeIceCandidates.
 */
package app.rtc;

import org.webrtc.IceCandidate;

/**
 * Removes candidates the peer withdrew, run on the RtcClient executor.
 */
public final class RemoveIceCandidatesTask implements Runnable {
    public final RtcClient client;
    public final IceCandidate[] candidates;

    public RemoveIceCandidatesTask(RtcClient client, IceCandidate[] candidates) {
        this.client = client;
        this.candidates = candidates;
    }

    @Override
    public final void run() {
        // After close the connection is null, so a removal queued behind close does nothing.
        if (client.peerConnection != null) {
            client.peerConnection.removeIceCandidates(candidates);
        }
    }
}
