/*
 * Stand-in for org.webrtc.SdpObserver of the WebRTC library (not served here): results of creating
 * and setting session descriptions, called on the signalling thread.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
