/*
 * Stand-in for org.webrtc.VideoSource of the WebRTC library (not served here): passes its
 * capturer's frames to the tracks made from it.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();

    VideoSource(VideoCapturer capturer) {
        capturer.initialize(new VideoCapturer.CapturerObserver() {
            @Override
            public void onFrameCaptured(VideoRenderer.I420Frame frame) {
                for (VideoTrack track : tracks) {
                    track.deliver(frame);
                }
            }
        });
    }

    /**
     * Only detaches the tracks here; the library frees the native source.
     */
    public void dispose() {
        tracks.clear();
    }
}
