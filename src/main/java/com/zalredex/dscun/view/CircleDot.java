/*
 * A Drawable that paints small circles along a ring inside its bounds, the count set by setDot. Up
 * to MAX_CIRCLE_DOT dots are drawn at fixed angle steps with alpha rising along the index. Beyond
 * that, the full ring is drawn and rotated by the remainder of dot divided by MAX_CIRCLE_DOT, so
 * raising dot further turns the ring.
 */
package com.zalredex.dscun.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleDot extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dot = 0; // 已激活的圆点数目
    private double radius; // 圆点的半径
    private double less; // 圆点调入圆心的距离
    private double R; // 圆的半径

    public static final int CIRCLE_COLOR = -12320820;
    /**
     * DEGREE_PER_DOT is the canvas rotation per extra dot past a full ring; ANGLE_PER_DOT is the
     * step between neighbouring dots in radians, as Math.cos and Math.sin expect.
     */
    public static final double DEGREE_PER_DOT = 3.9130434782608696;
    public static final double ANGLE_PER_DOT = 0.06829549246934333;
    public static final int MAX_CIRCLE_DOT = 23 * 4;
    public static final int MAX_ALPHA = 255;

    public int getDot() {
        return dot;
    }

    public void setDot(int dot) {
        this.dot = dot;
        invalidateSelf();
    }

    public CircleDot(double radius, double less) {
        paint.setColor(CIRCLE_COLOR);
        this.radius = radius;
        this.less = less;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        // Integer division before assignment: a 101 px wide, 120 px high bound gives R = 50.
        R = Math.min(bound.height(), bound.width()) / 2;
        if (dot <= MAX_CIRCLE_DOT) {
            for (int index = 0; index < dot; index++) {
                // Alpha step is integer 255/dot, e.g. dot 10 gives alphas 0, 25 up to 225, so the
                // first dot is invisible.
                drawOne(canvas, index, (MAX_ALPHA/dot)*index);
            }
        } else {
            // E.g. dot 100 rotates the ring by 8 steps about (R, R), and every dot is drawn with
            // alpha index * 2, from 0 to 182.
            int rotate = (dot % MAX_CIRCLE_DOT);
            canvas.save();
            canvas.rotate((float) (DEGREE_PER_DOT * rotate), (float) R, (float) R);
            for (int index = 0; index < MAX_CIRCLE_DOT; index++) {
                drawOne(canvas, index, index * 2);
            }
            canvas.restore();
        }
    }

    public void drawOne(Canvas canvas, int index, int alpha) {
        // Index 23 gives angle 0, a dot straight right of the centre at distance R - less. The
        // sine is subtracted because canvas y grows downward, so larger angles place dots higher.
        double angle = (23 - index) * ANGLE_PER_DOT;
        double cx = R + (R - less) * Math.cos(angle);
        double cy = R - (R - less) * Math.sin(angle);
        paint.setAlpha(alpha);
        canvas.drawCircle((float) cx, (float) cy, (float) radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
