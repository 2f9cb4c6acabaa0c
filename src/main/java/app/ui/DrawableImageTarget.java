/*
 * Glide target that puts a loaded drawable into the image view given at construction. The history
 * screen uses it for the gender-based default profile picture when no stored image exists for the
 * selected user.
 */
package app.ui;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class DrawableImageTarget extends SimpleTarget<GlideDrawable> {
    public final ImageView imageView;

    public DrawableImageTarget(HistoryFragment historyFragment, ImageView defaultProfileImg) {
        super();
        this.imageView = defaultProfileImg;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        GlideDrawable bitmap = (GlideDrawable) resource;
        imageView.setImageDrawable(bitmap);
    }
}
