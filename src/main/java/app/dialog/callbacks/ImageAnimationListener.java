package app.dialog.callbacks;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

public class ImageAnimationListener extends BaseControllerListener<ImageInfo> {
    public final DirectCallActivity activity;

    public ImageAnimationListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    /**
     * Once the animated image is loaded, schedules message 1009 for when playback should end.
     * Still images arrive with no animatable and schedule nothing.
     */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (animatable != null) {
            try {
                // Read the animation's loop count and duration to know when it has finished playing
                AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
                int loopCount = drawable.getLoopCount();
                int durationMs = (int) drawable.getLoopDurationMs();
                // The delay is loop count times one loop's length, for example 3 loops of 1000 ms
                // gives 3000 ms; an endless animation (loop count 0) ends after one loop.
                activity.handler.sendEmptyMessageDelayed(1009, Math.max(loopCount, 1) * durationMs);
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
            }
        }
    }
}
