/*
 * Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC library (not served here): makes
 * peer connections, streams, sources and tracks (see PeerConnection for what they do here).
 */
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

    public static class Options {
        /** Adapter types to leave out (4 = cellular). The stand-in only uses the loopback. */
        public int networkIgnoreMask;
    }

    public PeerConnectionFactory(Options options) {
    }

    /** The ICE servers are not contacted: the stand-in gathers host candidates only. */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /**
     * Empty here, while the library's dispose frees the native factory; this stub holds no native
     * state to free.
     */
    public void dispose() {
    }
}
