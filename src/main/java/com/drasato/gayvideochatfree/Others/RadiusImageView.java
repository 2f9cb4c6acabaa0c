/*
 * Clips to a rounded rectangle with a fixed 12 dp corner radius before ImageView draws its
 * content. The path is rebuilt from the view's current size on every draw.
 */
package com.drasato.gayvideochatfree.Others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded.
 */
public class RadiusImageView extends ImageView {

    /**
     * Reused across draws so each frame needs no new Path; it is reset at the start of onDraw.
     */
    private final Path clip = new Path();
    private final float radius;

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels once, at construction: with density 3 the radius is 36 px.
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Built from the current width and height, so after a resize the corners follow the new
        // bounds.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
