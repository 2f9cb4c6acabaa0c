/*
 * Declares the callbacks through which the signalling client reports to the call screen, and the
 * value that describes a joined room. PeerObserver first calls onConnectedToRoom with a
 * PeerEventHolder and then onIncomingCall. After that it passes on remote descriptions,
 * candidates, removals, the end of the call and connection errors as they arrive. All of these
 * calls come on PeerObserver's own handler thread, not on the main thread.
 */
package app.peer;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.List;

/**
 * The call's signalling side (app.rtc.PeerObserver): joins a room on the signalling server and
 * carries descriptions and candidates between the two members.
 */
public interface PeerListener {

    /** What the signalling side reports; DirectCallActivity implements it. */
    interface CallEventListener {
        /** The room is joined; the peer connection can be made with these parameters. */
        void onConnectedToRoom(PeerEventHolder params);

        /**
         * The other member's offer or answer; only the kind that this side expects is passed on.
         */
        void onRemoteSessionDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        /** The room the call takes place in, with the signed-in user's name and number. */
        void onIncomingCall(String roomId, String fromUserName, String fromUserNumber);

        /** The signalling channel failed. */
        void onConnectionEvent(String msg);

        void onCallReady();

        /** The other member left the room. */
        void onCallEnded();

        void onCallResult(boolean isSuccess, String sessionId, String hostIp);

        void onPeerReady();

        void onPeerReleased();

        void onMediaEvent(int msgType, String msgArg);
    }

    /** The parameters of a joined room. */
    class PeerEventHolder {
        /**
         * The ICE servers from the stored server info, passed on unchanged.
         */
        public final List<PeerConnection.IceServer> iceServers;
        /** The first member of the room makes the offer. */
        public final boolean initiator;
        public final String roomId;
        public final String clientId;
        /** The offer waiting in the room when this member joined, or null. */
        public final SessionDescription remoteDescription;
        /** Candidates waiting in the room when this member joined, or null. */
        public final List<IceCandidate> iceCandidates;

        public PeerEventHolder(List<PeerConnection.IceServer> iceServers, boolean initiator, String roomId,
                               String clientId, SessionDescription remoteDescription, List<IceCandidate> iceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.roomId = roomId;
            this.clientId = clientId;
            this.remoteDescription = remoteDescription;
            // PeerObserver passes null rather than an empty list when no candidates were waiting,
            // so receivers should test for null, not for emptiness.
            this.iceCandidates = iceCandidates;
        }
    }
}
