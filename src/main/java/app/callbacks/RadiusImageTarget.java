package app.callbacks;

import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Others.RadiusImageView;

import f.b.a.s.f.c_2;
import f.b.a.s.g.j_2;

/**
 * Applies a loaded resource to the view, then opens the activity's image dialog.
 */
public class RadiusImageTarget extends j_2<RadiusImageView, f.b.a.o.k.e.b> {

    public final MainActivity activity;

    public RadiusImageTarget(MainActivity activity, RadiusImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void f(f.b.a.o.k.e.b resource, c_2 transition) {
        // The drawable is set before show() is called.
        b.setImageDrawable(resource);

        activity.imageDialog.show();
    }

}
