/*
 * Stand-in for org.webrtc.Camera1Enumerator of the WebRTC library (not served here): the cameras
 * of android.hardware.Camera, named "Camera <id>, Facing front|back". Its capturer passes the
 * camera's preview frames (NV21) on as I420 frames. A filter set on it is accepted and leaves the
 * frames unchanged.
 */
package org.webrtc;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {
    private static final String TAG = "Camera1Enumerator";

    /** captureToTexture: the stand-in always delivers byte-buffer frames. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Names end after the facing, without the ", Orientation <degrees>" part that WebRTC's
            // Camera1Enumerator appends, so names taken from the real class do not match here.
            names[i] = "Camera " + i + ", Facing " + (facing(i) == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        int id = cameraId(deviceName);
        return id >= 0 && facing(id) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        int id = cameraId(deviceName);
        return id < 0 ? null : new Camera1Capturer(id, eventsHandler);
    }

    private int cameraId(String deviceName) {
        return Arrays.asList(getDeviceNames()).indexOf(deviceName);
    }

    private static int facing(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing;
    }

    private static class Camera1Capturer implements CameraVideoCapturer {
        private final int cameraId;
        private final CameraEventsHandler eventsHandler;
        private volatile CapturerObserver observer;
        private Camera camera;

        Camera1Capturer(int cameraId, CameraEventsHandler eventsHandler) {
            this.cameraId = cameraId;
            this.eventsHandler = eventsHandler;
        }

        @Override
        public void initialize(CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        /** Opens the camera; the preview size is set when the camera supports width x height. */
        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            // Opens the camera on the calling thread and ignores framerate. It keeps the default
            // preview size unless width x height is offered exactly. WebRTC's capturer opens the
            // camera on its own thread and picks the closest supported size and frame rate.
            if (camera != null) {
                return;
            }
            try {
                camera = Camera.open(cameraId);
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                if (sizes != null) {
                    for (Camera.Size size : sizes) {
                        if (size.width == width && size.height == height) {
                            parameters.setPreviewSize(width, height);
                            camera.setParameters(parameters);
                            break;
                        }
                    }
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                final int frameWidth = size == null ? 0 : size.width;
                final int frameHeight = size == null ? 0 : size.height;
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera c) {
                        deliver(data, frameWidth, frameHeight);
                    }
                });
                camera.startPreview();
            } catch (RuntimeException e) {
                Logging.d(TAG, "Camera " + cameraId + " failed: " + e);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                if (eventsHandler != null) {
                    eventsHandler.onCameraError(String.valueOf(e.getMessage()));
                }
            }
        }

        private void deliver(byte[] nv21, int width, int height) {
            CapturerObserver target = observer;
            int chromaWidth = (width + 1) / 2;
            int chromaSize = chromaWidth * ((height + 1) / 2);
            if (target == null || width <= 0 || height <= 0 || nv21 == null
                    || nv21.length < width * height + 2 * chromaSize) {
                return;
            }
            byte[] y = Arrays.copyOf(nv21, width * height);
            byte[] u = new byte[chromaSize];
            byte[] v = new byte[chromaSize];
            // NV21 keeps V and U interleaved after the Y plane.
            for (int i = 0; i < chromaSize; i++) {
                v[i] = nv21[width * height + 2 * i];
                u[i] = nv21[width * height + 2 * i + 1];
            }
            target.onFrameCaptured(new VideoRenderer.I420Frame(width, height,
                    new int[] {width, chromaWidth, chromaWidth},
                    new ByteBuffer[] {ByteBuffer.wrap(y), ByteBuffer.wrap(u), ByteBuffer.wrap(v)}));
        }

        @Override
        public synchronized void stopCapture() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void dispose() {
            stopCapture();
        }

        @Override
        public void setFilter(VideoRenderer.FilterType filterType, ArrayList<Bitmap> bitmaps) {
        }
    }
}
