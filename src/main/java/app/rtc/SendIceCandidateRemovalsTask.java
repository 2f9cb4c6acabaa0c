/*
 * Keeps the withdrawn local candidates until run, which passes the same array unchanged to the
 * observer's sendLocalIceCandidateRemovals.
 */
package app.rtc;

import org.webrtc.IceCandidate;

/**
 * Tells the peer which local candidates are withdrawn, run on the PeerObserver handler.
 */
public final class SendIceCandidateRemovalsTask implements Runnable {
    public final PeerObserver observer;
    public final IceCandidate[] candidates;

    public SendIceCandidateRemovalsTask(PeerObserver observer, IceCandidate[] candidates) {
        this.observer = observer;
        this.candidates = candidates;
    }

    @Override
    public final void run() {
        observer.sendLocalIceCandidateRemovals(candidates);
    }
}
