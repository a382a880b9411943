/*
 * Draws one anti-aliased filled circle at the centre of its bounds. setRadius and setAlpha change
 * the circle after creation, and each asks for a redraw.
 */
package com.zalredex.dscun.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled dot in the middle of a 2*maxRadius square; AtomicView animates its radius and alpha.
 */
public class FlashDot extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxRadius;
    private float radius;

    public FlashDot(int color, int maxRadius) {
        paint.setColor(color);
        this.maxRadius = maxRadius;
        // Starts at full size, so it fills its intrinsic square until the first setRadius.
        this.radius = maxRadius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        canvas.drawCircle(bound.exactCenterX(), bound.exactCenterY(), radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size fits a full circle: a maxRadius of 12 gives a 24 by 24 square.
        return 2 * maxRadius;
    }

    @Override
    public int getIntrinsicHeight() {
        return 2 * maxRadius;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circle stay transparent, and alpha can change.
        return PixelFormat.TRANSLUCENT;
    }
}
