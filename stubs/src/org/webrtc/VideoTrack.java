/*
 * Stand-in for org.webrtc.VideoTrack of the WebRTC library (not served here). A local track passes
 * its source's frames to its renderers and, while its connection is up, to the peer's remote
 * track of the same id; a disabled track passes nothing.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<>();
    /** Remote tracks of connected peers. */
    final List<VideoTrack> sinks = new CopyOnWriteArrayList<>();
    private final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
        if (source != null) {
            source.tracks.add(this);
        }
    }

    @Override
    public String kind() {
        return "video";
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Only unhooks the renderer here; the library's removeRenderer also disposes it.
     */
    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }

    void deliver(VideoRenderer.I420Frame frame) {
        if (!enabled()) {
            return;
        }
        for (VideoRenderer renderer : renderers) {
            renderer.callbacks.renderFrame(frame);
        }
        for (VideoTrack sink : sinks) {
            sink.deliver(frame);
        }
    }

    @Override
    public void dispose() {
        if (source != null) {
            source.tracks.remove(this);
        }
        renderers.clear();
        sinks.clear();
    }
}
