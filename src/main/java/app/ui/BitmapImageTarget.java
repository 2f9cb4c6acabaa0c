package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import f.b.a.s.f.c_2;
import f.b.a.s.g.g_2;

public class BitmapImageTarget extends g_2<Bitmap> {
    public final ImageView imageView;

    public BitmapImageTarget(HistoryFragment historyFragment, ImageView profileImg) {
        super();
        this.imageView = profileImg;
    }

    /**
     * Puts the loaded bitmap on the view given at construction.
     */
    @Override
    public void f(Object resource, c_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        imageView.setImageBitmap(bitmap);
    }
}
