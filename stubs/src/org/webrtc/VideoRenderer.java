/*
 * Stand-in for org.webrtc.VideoRenderer of the WebRTC library (not served here): a frame sink added
 * to a VideoTrack, its I420 frame, and the FilterType of this app's build of the library (the same
 * constant names as app.common.AppConstants.FilterType).
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

    /** Colour filters of the capturer and renderer setFilter. */
    public enum FilterType {
        NONE,
        SEPIA,
        LOMO,
        GRAYSCALE,
        SKETCH,
        AMATORKA,
        MISS_ETIKATE,
        SOFT_ELEGANCE,
        INVERT,
        VIGNETTE,
        TOON,
        EARLYBIRD,
        HUDSON,
        HEFE,
        POSTERIZE,
        EMBOSS,
        SIERRA,
        NASHVILLE,
        RISE,
        BRANNAN
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** A frame of three planes: Y at full size, U and V at half width and height. */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public final ByteBuffer[] yuvPlanes;

        /**
         * Unlike the library's I420Frame, this one has no rotation, texture id or native frame
         * pointer, so every frame is an upright byte-buffer frame.
         */
        public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
        }
    }

    /** A renderer is done with the frame. The stand-in's frames hold no native memory to free. */
    public static void renderFrameDone(I420Frame frame) {
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
