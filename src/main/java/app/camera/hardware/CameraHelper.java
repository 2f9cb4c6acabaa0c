/*
 * Empty class with a no-argument constructor and no fields or methods.
 */
package app.camera.hardware;

/** Camera helper of the preview; PreviewFragment only makes one per camera opening. */
public class CameraHelper {

    public CameraHelper() {
    }
}
