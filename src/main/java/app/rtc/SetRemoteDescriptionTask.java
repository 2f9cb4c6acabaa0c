/*
 * Queued by RtcClient.setRemoteDescription; run applies the description with the client's shared
 * sdpObserver, so success lands in its onSetSuccess and failure in onSetFailure.
 */
package app.rtc;

import org.webrtc.SessionDescription;

/**
 * Sets the peer's description on the connection, run on the RtcClient executor.
 */
public final class SetRemoteDescriptionTask implements Runnable {
    public final RtcClient client;
    public final SessionDescription description;

    public SetRemoteDescriptionTask(RtcClient client, SessionDescription description) {
        this.client = client;
        this.description = description;
    }

    @Override
    public final void run() {
        // A null connection means the call is closed or not yet created, and the description is
        // dropped.
        if (client.peerConnection != null) {
            client.peerConnection.setRemoteDescription(client.sdpObserver, description);
        }
    }
}
