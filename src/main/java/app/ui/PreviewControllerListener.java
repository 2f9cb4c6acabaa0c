/*
 * Fresco listener that acts once the preview sticker's final image is set. It starts the
 * animation, then schedules two actions on the fragment's handler after the same duration: message
 * 104, and a runnable that turns MainActivity's overlay mode off.
 */
package app.ui;

import android.graphics.drawable.Animatable;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Plays the sticker of the preview; when it ends, message 104 hides it and overlay mode is left.
 */
public class PreviewControllerListener extends BaseControllerListener<ImageInfo> {

    public final PreviewFragment fragment;

    public PreviewControllerListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // An animation plays one loop; a still sticker stays three seconds.
        long duration = 3000;
        if (animatable instanceof AnimatedDrawable2) {
            // One loop covers every frame once; for example, 20 frames of 50 ms each give 1000 ms.
            duration = ((AnimatedDrawable2) animatable).getLoopDurationMs();
        }
        if (animatable != null) {
            animatable.start();
        }
        fragment.handler.sendEmptyMessageDelayed(104, duration);
        // The activity is looked up only when the runnable fires, so if the fragment has been
        // detached by then, overlay mode is left as it is.
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.getLifecycleActivity() instanceof MainActivity) {
                    ((MainActivity) fragment.getLifecycleActivity()).setOverlayMode(false);
                }
            }
        }, duration);
    }
}
