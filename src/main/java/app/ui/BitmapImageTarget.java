/*
 * Glide target that shows a loaded bitmap in the image view given at construction. The history
 * screen uses it to draw a stored profile picture.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BitmapImageTarget extends SimpleTarget<Bitmap> {
    public final ImageView imageView;

    public BitmapImageTarget(HistoryFragment historyFragment, ImageView profileImg) {
        super();
        this.imageView = profileImg;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) resource;
        imageView.setImageBitmap(bitmap);
    }
}
