/*
 * A frame and a setTarget call never interleave, because both hold this object's lock. When there
 * is no target, renderFrameDone is still called, so the frame is handed back to WebRTC.
 */
package app.peer;

import org.webrtc.VideoRenderer;

/**
 * Passes frames on to a renderer that can be swapped while frames arrive; frames are dropped
 * while there is none.
 */
public class RendererHolder implements VideoRenderer.Callbacks {

    /** Written under this holder's lock. */
    public VideoRenderer.Callbacks target;

    @Override
    public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
        if (target == null) {
            VideoRenderer.renderFrameDone(frame);
            return;
        }
        target.renderFrame(frame);
    }

    public synchronized void setTarget(VideoRenderer.Callbacks target) {
        this.target = target;
    }
}
