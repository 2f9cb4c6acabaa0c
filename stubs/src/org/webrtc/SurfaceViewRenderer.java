/*
 * Stand-in for org.webrtc.SurfaceViewRenderer of the WebRTC library (not served here), with the
 * setFilter and getRecvFrame of this app's build. It draws nothing: scaling, mirror, hardware
 * scaler and filter are accepted and have no effect. Between init and release it keeps the last
 * frame it was given, which getRecvFrame reads back as RGBA.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {

    /** A read-back frame: width * height RGBA pixels, bottom row first (as GL reads them). */
    public static class FrameInfo {
        public final ByteBuffer rgbaBuffer;
        public final int width;
        public final int height;

        FrameInfo(ByteBuffer rgbaBuffer, int width, int height) {
            this.rgbaBuffer = rgbaBuffer;
            this.width = width;
            this.height = height;
        }
    }

    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private VideoRenderer.I420Frame lastFrame;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sharedContext is ignored here; the library builds its GL renderer on it.
     */
    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        initialized = true;
    }

    public synchronized void release() {
        initialized = false;
        lastFrame = null;
        events = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setFilter(VideoRenderer.FilterType filterType, ArrayList<Bitmap> bitmaps) {
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        RendererCommon.RendererEvents listener;
        VideoRenderer.I420Frame previous;
        synchronized (this) {
            if (!initialized) {
                VideoRenderer.renderFrameDone(frame);
                return;
            }
            listener = events;
            previous = lastFrame;
            lastFrame = frame;
        }
        if (listener != null) {
            if (previous == null) {
                listener.onFirstFrameRendered();
            }
            if (previous == null || previous.width != frame.width || previous.height != frame.height) {
                // Rotation is always 0 here, since this stub's frames carry none; the library
                // reports each frame's rotation and also calls this when only the rotation
                // changes.
                listener.onFrameResolutionChanged(frame.width, frame.height, 0);
            }
        }
        VideoRenderer.renderFrameDone(frame);
    }

    /** The last frame received, or null before the first one. */
    public FrameInfo getRecvFrame() {
        VideoRenderer.I420Frame frame;
        synchronized (this) {
            frame = lastFrame;
        }
        if (frame == null) {
            return null;
        }
        int w = frame.width;
        int h = frame.height;
        ByteBuffer rgba = ByteBuffer.allocate(w * h * 4);
        for (int row = h - 1; row >= 0; row--) {
            for (int col = 0; col < w; col++) {
                int y = frame.yuvPlanes[0].get(row * frame.yuvStrides[0] + col) & 0xff;
                int u = (frame.yuvPlanes[1].get(row / 2 * frame.yuvStrides[1] + col / 2) & 0xff) - 128;
                int v = (frame.yuvPlanes[2].get(row / 2 * frame.yuvStrides[2] + col / 2) & 0xff) - 128;
                rgba.put(clamp(y + 1.403f * v));
                rgba.put(clamp(y - 0.344f * u - 0.714f * v));
                rgba.put(clamp(y + 1.77f * u));
                rgba.put((byte) 255);
            }
        }
        rgba.rewind();
        return new FrameInfo(rgba, w, h);
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
