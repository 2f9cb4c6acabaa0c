package app.ui;

import android.widget.ImageView;

import f.b.a.o.k.e.b;
import f.b.a.s.f.c_2;
import f.b.a.s.g.g_2;

public class DrawableImageTarget extends g_2<b> {
    public final ImageView imageView;

    public DrawableImageTarget(HistoryFragment historyFragment, ImageView defaultProfileImg) {
        super();
        this.imageView = defaultProfileImg;
    }

    /**
     * Puts the loaded drawable on the view given at construction.
     */
    @Override
    public void f(Object resource, c_2 transition) {
        b bitmap = (b) resource;
        imageView.setImageDrawable(bitmap);
    }
}
