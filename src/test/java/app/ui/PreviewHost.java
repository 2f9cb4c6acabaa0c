/*
 * Sets up the emulated device the match preview needs: the activity manager reports OpenGL ES 2,
 * and the camera shadow lists a back and a front camera. prepare does both and is called from test
 * setup before any screen opens.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part of the random-match preview under Robolectric: a device that reports OpenGL ES 2
 * (GPUImage needs it) and has a back camera 0 and a front camera 1.
 */
public final class PreviewHost {

    private PreviewHost() {
    }

    public static void reportOpenGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 holds major version 2 in the upper 16 bits and minor version 0 in the lower 16,
        // which is the encoding reqGlEsVersion uses.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    public static void prepare() {
        reportOpenGlEs2();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 1 is the front camera, with orientation 270; RandomMatchTest expects the preview to
        // open id 1.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }
}
