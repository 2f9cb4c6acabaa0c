/*
 * Stand-in for org.webrtc.CameraVideoCapturer of the WebRTC library (not served here).
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }
}
