/*
 * Stand-in for org.webrtc.RtpSender of the WebRTC library (not served here): the sender of one
 * local track and its parameters (one encoding). Nothing is encoded, so a bitrate limit is only
 * kept.
 */
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public synchronized RtpParameters getParameters() {
        return parameters;
    }

    /**
     * Always true here, keeping the object itself; the library can refuse parameters and return
     * false.
     */
    public synchronized boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }
}
