package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import app.rtc.CreateOfferRunnable;
import app.peer.PeerListener;

/**
 * Runs once session parameters arrive. It stores them, creates the peer connection, then either
 * starts an offer or applies the remote offer and candidates.
 */
public final class DirectCallSessionRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final PeerListener.SessionParameters sessionHolder;

    public DirectCallSessionRunnable(final DirectCallActivity activity, final PeerListener.SessionParameters holder) {
        super();
        this.activity = activity;
        this.sessionHolder = holder;
    }

    @Override
    public final void run() {
        final DirectCallActivity activity1 = this.activity;
        final PeerListener.SessionParameters holder = this.sessionHolder;
        // Stored on the activity before the connection is created. The initiator check below reads
        // it back from there.
        activity1.sessionParameters = holder;

        // create the peer connection
        activity1.peerClient.createPeerConnection(activity1.eglBase.getEglBaseContext(), activity1.localRenderer,
                activity1.remoteRenderers, activity1.videoCapturer, holder);

        // if sender
        if (activity1.sessionParameters.initiator) {
            activity1.peerClient.executor.execute(new CreateOfferRunnable(activity1.peerClient));
        } else {

            // The answer is created only after the remote description is set. Remote candidates
            // follow it as well, so this order must stay.
            SessionDescription sessionDescription = holder.remoteDescription;
            if (sessionDescription != null) {
                activity1.peerClient.setRemoteDescription(sessionDescription);
                activity1.peerClient.createAnswer();
            }

            List<IceCandidate> iceList = holder.iceCandidates;
            if (iceList != null) {
                for (IceCandidate iceCandidate : iceList) {
                    activity1.peerClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }
}
