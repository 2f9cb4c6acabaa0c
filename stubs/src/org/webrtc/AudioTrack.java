/*
 * Stand-in for org.webrtc.AudioTrack of the WebRTC library (not served here). No sound is carried:
 * a track only takes its place in streams and descriptions.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "audio";
    }
}
