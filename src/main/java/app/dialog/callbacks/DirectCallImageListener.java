/*
 * Fresco listener for the image shown on the direct call screen. When the final image is animated,
 * it limits playback to two loops, slides the call content up and starts the animation. It then
 * schedules message 1009 on the activity handler for when both loops have played. Still images,
 * which arrive with a null animatable, trigger none of this.
 */
package app.dialog.callbacks;

import android.graphics.drawable.Animatable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

public class DirectCallImageListener extends BaseControllerListener<ImageInfo> {
    public final DirectCallActivity activity;

    public DirectCallImageListener(final DirectCallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFinalImageSet(final String id, final ImageInfo imageInfo, final Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (animatable != null) {
            try {
                // Two loops: the drawable's backend answers a loop count of 2. An animatable that is
                // no AnimatedDrawable2 throws here and is caught; neither the animation nor the
                // message starts then.
                AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
                drawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(drawable.getAnimationBackend()) {
                    @Override
                    public int getLoopCount() {
                        return 2;
                    }
                });
                // getLoopDurationMs is the length of one loop, so a loop of 1500 ms schedules
                // message 1009 after 3000 ms, just as the second loop ends.
                final int duration = (int) drawable.getLoopDurationMs();
                final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down_to_up);
                this.activity.callContentView.startAnimation(anim);
                // The slide starts together with the animation, so the content moves in while the
                // first loop plays.
                animatable.start();
                this.activity.handler.sendEmptyMessageDelayed(1009, duration * 2);
            } catch (final Exception e) {
                e.printStackTrace();
                e.toString();
            }
        }
    }

    @Override
    public void onRelease(final String id) {
        // Nothing is released beyond what the base listener does.
        super.onRelease(id);
    }
}
