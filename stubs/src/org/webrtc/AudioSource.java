/*
 * Stand-in for org.webrtc.AudioSource of the WebRTC library (not served here): no sound is captured.
 */
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    public void dispose() {
    }
}
