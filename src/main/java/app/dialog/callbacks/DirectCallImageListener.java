package app.dialog.callbacks;

import android.graphics.drawable.Animatable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

import java.lang.reflect.Field;

/**
 * For animated images, limits playback to two loops and slides the animation view in.
 */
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
                // Private fields are reached through reflection. If either field is absent, the
                // exception is caught and neither the animation nor the message starts.
                Field field = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                field.setAccessible(true);
                field.set(animatable, 2);

                field = AbstractAnimatedDrawable.class.getDeclaredField("mDurationMs");
                field.setAccessible(true);
                final int duration = field.getInt(animatable);
                final String name = field.getName();
                final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down_to_up);
                this.activity.animationView.startAnimation(anim);
                animatable.start();
                // The message is sent after twice the duration, matching the two loops. For
                // example, a 1500 ms animation sends it at 3000 ms.
                this.activity.handler.sendEmptyMessageDelayed(1009, duration * 2);
            } catch (final Exception e) {
                e.printStackTrace();
                e.toString();
            }
        }
    }

    @Override
    public void onRelease(final String id) {
        super.onRelease(id);
    }
}
