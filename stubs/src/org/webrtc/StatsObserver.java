/*
 * Stand-in for org.webrtc.StatsObserver of the WebRTC library (not served here).
 */
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
