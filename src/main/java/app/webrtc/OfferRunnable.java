/*
 * Packs an observer and a session description into a Runnable so the send can be posted to another
 * thread; each run makes one sendOfferSdp call with the stored description.
 */
package app.webrtc;

import org.webrtc.SessionDescription;

import app.rtc.PeerObserver;

/**
 * Sends the local offer to the peer, on the PeerObserver handler.
 */
public final class OfferRunnable implements Runnable {
    public final PeerObserver observer;
    public final SessionDescription description;

    public OfferRunnable(PeerObserver observer, SessionDescription description) {
        this.observer = observer;
        this.description = description;
    }

    @Override
    public final void run() {
        observer.sendOfferSdp(description);
    }
}
