/*
 * Stand-in for org.webrtc.VideoCapturer of the WebRTC library (not served here), with the setFilter
 * of this app's build. PeerConnectionFactory.createVideoSource hands the capturer the observer its
 * frames go to.
 */
package org.webrtc;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface VideoCapturer {

    interface CapturerObserver {
        void onFrameCaptured(VideoRenderer.I420Frame frame);
    }

    /**
     * Takes only the observer here; the library's initialize also takes a SurfaceTextureHelper and
     * a Context.
     */
    void initialize(CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    /** Selects the colour filter for captured frames, with its lookup/overlay bitmaps (or null). */
    void setFilter(VideoRenderer.FilterType filterType, ArrayList<Bitmap> bitmaps);
}
