/*
 * Glide view target: once the image is ready, it sets the image as the drawable of the given
 * RadiusImageView and then shows the main activity's image dialog. The dialog therefore opens only
 * after the image is in place.
 */
package app.callbacks;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Others.RadiusImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class RadiusImageTarget extends ViewTarget<RadiusImageView, GlideDrawable> {

    public final MainActivity activity;

    public RadiusImageTarget(MainActivity activity, RadiusImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        view.setImageDrawable(resource);

        activity.imageDialog.show();
    }

}
