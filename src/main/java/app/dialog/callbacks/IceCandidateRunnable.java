package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import org.webrtc.IceCandidate;

import app.rtc.IceCandidateTask;
import app.rtc.PeerObserver;
import app.peer.PeerListener;

/**
 * Passes an ICE candidate on to the call's peer listener by posting an IceCandidateTask to that
 * observer's handler. When the activity has no peerListener, the candidate is dropped.
 */
public final class IceCandidateRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final IceCandidate candidate;

    public IceCandidateRunnable(final DirectCallActivity activity, final IceCandidate candidate) {
        super();
        this.activity = activity;
        this.candidate = candidate;
    }

    @Override
    public final void run() {
        final DirectCallActivity activity = this.activity;
        final IceCandidate candidate = this.candidate;
        final PeerListener listener = activity.peerListener;
        if (listener != null) {
            final PeerListener peerListener = listener;
            // The cast needs the listener to be a PeerObserver; any other PeerListener throws
            // ClassCastException here.
            final PeerObserver peerObserver = (PeerObserver) peerListener;
            peerObserver.handler.post(new IceCandidateTask(peerObserver, candidate));
        }
    }
}
