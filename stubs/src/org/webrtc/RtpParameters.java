/*
 * Stand-in for org.webrtc.RtpParameters of the WebRTC library (not served here): a sender's
 * encodings.
 */
package org.webrtc;

import java.util.LinkedList;

public class RtpParameters {

    public static class Encoding {
        /** Null: no limit. */
        public Integer maxBitrateBps;
    }

    public final LinkedList<Encoding> encodings = new LinkedList<>();
}
