/*
 * Fills this layout with MAX_DOT_NUM chains of animated FlashDot image views. Each dot drifts,
 * grows and fades, and while the view is started each finished dot is replaced by a new one. start
 * runs play once the view has a height, because dot positions are drawn from its width and height.
 * Every dot's AnimatorSet is kept in mAnim so stop can end them. The mStart flag, shared by stop
 * and the end listeners, decides whether a finished dot spawns its successor.
 */
package com.zalredex.dscun.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AtomicView extends RelativeLayout {
    /**
     * Dot sizes are dip values converted to pixels per dot; getRandom never reaches its max, so a
     * radius falls in 20 to 49 dip.
     */
    private static final int MIN_DOT_SIZE = 20;
    private static final int MAX_DOT_SIZE = 50;
    private static final int MAX_DOT_NUM = 12;
    /**
     * Animation durations in milliseconds, passed to setDuration.
     */
    private static final int MIN_ANIM_TIME = 3000;
    private static final int MAX_ANIM_TIME = 6000;
    /**
     * End offsets in pixels for translationX and translationY, each picked in -300 to 299, so a
     * dot may drift past the view's edge.
     */
    private static final int MIN_OFFSET = -300;
    private static final int MAX_OFFSET = 300;
    /**
     * Colour ints, one picked at random per dot and handed to FlashDot.
     */
    private static final int[] COLORS = new int[]{-13500520, -12357402, -10420305,
            -393401, -5505184, -34549, -1678954};
    private Context mContext;
    /**
     * Every AnimatorSet still running; each end listener removes its own set.
     */
    private List<AnimatorSet> mAnim;
    private boolean mStart;

    public AtomicView(Context context) {
        super(context);
        initView(context);
    }

    public AtomicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtomicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates atomic_view into this layout before any dots are added; dots are added later by
     * create.
     */
    public void initView(Context context) {
        mContext = context;
        mAnim = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.atomic_view, this);
    }

    public void start() {
        mStart = true;
        // Before the first layout pass the height is 0 and getRandomPos could find no valid spot,
        // so play is posted to run after layout.
        if (getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            });
        } else {
            play();
        }
    }

    public void play() {
        for (int i = 0; i < MAX_DOT_NUM; i++) {
            create(mContext);
        }
    }

    /**
     * Clearing mStart first stops the end listeners from spawning replacements when end() fires
     * onAnimationEnd for each set; the loop runs over a copy, as each listener takes its set out of
     * mAnim.
     */
    public void stop() {
        mStart = false;
        for (AnimatorSet anim : new ArrayList<>(mAnim)) {
            anim.end();
        }
        mAnim.clear();
        System.gc();
    }

    /**
     * Adds one dot view and animates it; its end listener removes the view and the set and creates
     * the next one, so about MAX_DOT_NUM chains run at once.
     */
    private void create(final Context context) {
        // Two radii are drawn and ordered so rMin <= rMax; the dot grows from rMin to rMax, e.g.
        // picks 80 and 40 px become rMin 40, rMax 80.
        int rMin = getRandomRadius();
        int rMax = getRandomRadius();
        int duration = getRandomAnimTime();
        int color = getRandomColor();
        if (rMax < rMin) {
            int temp = rMax; rMax = rMin; rMin = temp;
        }
        // The position is chosen for rMax, so the 2*rMax box fits inside the view at its largest
        // size.
        Point pos = getRandomPos(rMax);

        FlashDot fd = new FlashDot(color, rMax);
        final ImageView imageView = new ImageView(context);
        // The image view is a square of side 2*rMax, matching the FlashDot's largest radius.
        LayoutParams lp = new RelativeLayout.LayoutParams(2*rMax, 2*rMax);
        lp.leftMargin = pos.x;
        lp.topMargin = pos.y;
        imageView.setImageDrawable(fd);
        addView(imageView, lp);

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(imageView, "translationX", 0f,
                getRandom(MIN_OFFSET, MAX_OFFSET));
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(imageView, "translationY", 0f,
                getRandom(MIN_OFFSET, MAX_OFFSET));
        ObjectAnimator sizeAnim = ObjectAnimator.ofFloat(fd, "radius", rMin, rMax);
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(fd, "alpha", 255, 0);

        AnimatorSet setAnim = new AnimatorSet();
        // Size, fade and both drifts run together over one shared duration.
        setAnim.play(sizeAnim).with(alphaAnim).with(xAnim).with(yAnim);
        setAnim.setDuration(duration);
        setAnim.start();
        mAnim.add(setAnim);
        setAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(imageView);
                mAnim.remove(animation);
                if (mStart)  create(context);
            }
        });
    }

    /**
     * The start point (0, 0) never passes validPos because x must be above 0, so the loop always
     * draws at least one random point.
     */
    private Point getRandomPos(int rMax) {
        int x = 0, y = 0;
        while (! validPos(x, y, rMax)) { // 获得一个随机Postion, 要求该点尽量不与左边框，上边框，右边框，下边框相交
            x = (int)(getWidth() * Math.random());
            y = (int)(getHeight() * Math.random());
        }
        return new Point(x, y);
    }

    /**
     * True only when the 2*rMax box lies strictly inside the view; e.g. width 1080 and rMax 100
     * accept x from 1 to 879.
     */
    private boolean validPos(int x, int y, int rMax) {
        if (x > 0 && rMax*2+x < getWidth() && y > 0 && rMax*2+y < getHeight())
            return true;
        return false;
    }

    private int getRandomRadius() {
        return Util.dip2px(mContext, getRandom(MIN_DOT_SIZE, MAX_DOT_SIZE));
    }

    private int getRandomAnimTime() {
        return getRandom(MIN_ANIM_TIME, MAX_ANIM_TIME);
    }

    private int getRandomColor() {
        // Math.random() is below 1, so the index stays within 0 to COLORS.length - 1.
        return COLORS[(int)(Math.random() * COLORS.length)];
    }

    /**
     * Truncates a value in [min, max), e.g. min 3000 and max 6000 give 3000 to 5999.
     */
    private int getRandom(int min, int max) {
        return (int) (Math.random() * (max - min) + min);
    }
}
