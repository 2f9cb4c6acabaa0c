/*
 * Exactly one of client and observer is set, depending on the constructor used, and run branches
 * on which one it is.
 */
package app.rtc;

import org.webrtc.IceCandidate;

/**
 * One candidate: made with the RtcClient, it adds the peer's candidate to the connection (on the
 * executor); made with the PeerObserver, it sends a local candidate to the peer (on its handler).
 */
public final class IceCandidateTask implements Runnable {
    public final RtcClient client;
    public final PeerObserver observer;
    public final IceCandidate candidate;

    public IceCandidateTask(RtcClient client, IceCandidate candidate) {
        this.client = client;
        this.observer = null;
        this.candidate = candidate;
    }

    public IceCandidateTask(PeerObserver observer, IceCandidate candidate) {
        this.client = null;
        this.observer = observer;
        this.candidate = candidate;
    }

    @Override
    public final void run() {
        if (client != null) {
            // Once the connection is closed, incoming candidates are dropped.
            if (client.peerConnection == null) {
                return;
            }
            // A candidate that arrives before the remote description is set cannot be added yet,
            // so it is kept in queuedRemoteCandidates instead.
            if (client.peerConnection.getRemoteDescription() == null) {
                client.queuedRemoteCandidates.add(candidate);
            } else {
                client.peerConnection.addIceCandidate(candidate);
            }
        } else {
            observer.sendLocalIceCandidate(candidate);
        }
    }
}
