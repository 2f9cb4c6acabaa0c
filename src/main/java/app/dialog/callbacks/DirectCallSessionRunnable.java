/*
 * Sets up the WebRTC peer connection for a direct call from a session holder. The holder is stored
 * in the activity, then createPeerConnection gets the EGL context, local renderer, renderer
 * callbacks, capturer and holder. The initiator creates an offer on the client's executor. The
 * other side applies the remote description and answers, then adds any remote ICE candidates from
 * the holder.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import app.rtc.CreateOfferRunnable;
import app.peer.PeerListener;

public final class DirectCallSessionRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final PeerListener.PeerEventHolder sessionHolder;

    public DirectCallSessionRunnable(final DirectCallActivity activity, final PeerListener.PeerEventHolder holder) {
        super();
        this.activity = activity;
        this.sessionHolder = holder;
    }

    @Override
    public final void run() {
        final DirectCallActivity activity1 = this.activity;
        final PeerListener.PeerEventHolder holder = this.sessionHolder;
        // peerEvents is set first because the initiator check below reads it back from the
        // activity.
        activity1.peerEvents = holder;

        // create the peer connection
        activity1.rtcClient.createPeerConnection(activity1.eglBase.getEglBaseContext(), activity1.localRenderer,
                activity1.rendererCallbacks, activity1.videoCapturer, holder);

        // if sender
        if (activity1.peerEvents.initiator) {
            // The offer is built on rtcClient's executor rather than the thread that runs this.
            activity1.rtcClient.executor.execute(new CreateOfferRunnable(activity1.rtcClient));
        } else {

            // WebRTC can only answer after a remote offer is set, so createAnswer follows
            // setRemoteDescription and both are skipped when no description arrived.
            SessionDescription sessionDescription = holder.remoteDescription;
            if (sessionDescription != null) {
                activity1.rtcClient.setRemoteDescription(sessionDescription);
                activity1.rtcClient.createAnswer();
            }

            // Candidates that came in before the connection existed are replayed here, after the
            // remote description step.
            List<IceCandidate> iceList = holder.iceCandidates;
            if (iceList != null) {
                for (IceCandidate iceCandidate : iceList) {
                    activity1.rtcClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }
}
