/*
 * A header for a pull-to-refresh PtrFrameLayout, which calls its PtrUIHandler methods as the pull
 * moves through its stages. It loads the arrow or refresh drawable into vICON with Picasso and
 * sets the status text. It also runs ObjectAnimators on the icon's rotation: a 100 ms flip when
 * the pull crosses the refresh offset, and a repeating spin from onUIRefreshBegin that
 * onUIRefreshComplete cancels.
 */
package com.zalredex.dscun.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredex.dscun.R;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FeedsHeader extends RelativeLayout implements PtrUIHandler {
    private ImageView vICON;
    private TextView vText;

    private Context mContext;
    private ObjectAnimator mCircleAnim;
    private ObjectAnimator mRotateAnim;

    public FeedsHeader(Context context) {
        super(context);
        initView(context);
    }

    public FeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.feeds_header, this);
        vICON = (ImageView) findViewById(R.id.icon);
        vText = (TextView) findViewById(R.id.text);
        Picasso.with(context).load(R.drawable.icon_pull_down).into(vICON);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        vText.setText("onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) { // 下拉刷新动画
        vICON.setVisibility(VISIBLE);
        Picasso.with(mContext).load(R.drawable.icon_pull_down).into(vICON);
        vText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) { // 正在刷新
        Picasso.with(mContext).load(R.drawable.icon_refresh).into(vICON);
        startAnim();
        vText.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) { // 刷新结束
        // Relies on onUIRefreshBegin having run first, since that is where mCircleAnim is created.
        stopAnim();
        vICON.setVisibility(GONE);
        vText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) { // 松开刷新动画
        // Reacts only when the pull crosses the refresh offset while the finger is down in the
        // prepare state. E.g. with offset 120, moving from 130 to 110 flips the arrow back, and
        // from 110 to 125 flips it over. Landing exactly on 120 from below changes nothing until
        // the next move goes past it.
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                vICON.setVisibility(VISIBLE);
                startRotateNag();
                vText.setText("下拉刷新");
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                vICON.setVisibility(VISIBLE);
                startRotatePos();
                vText.setText("释放刷新");
            }
        }
    }

    private void startAnim() {
        // A linear 360-degree turn per 1000 ms gives a steady spin; setRepeatCount adds 1000 runs
        // after the first, about 1001 seconds in all.
        mCircleAnim = ObjectAnimator.ofFloat(vICON, "rotation", 0f, 360f);
        mCircleAnim.setDuration(1000);
        mCircleAnim.setRepeatCount(1000);
        mCircleAnim.setInterpolator(new LinearInterpolator());
        mCircleAnim.start();
    }

    private void stopAnim() {
        mCircleAnim.cancel();
        // Cancel leaves the icon at whatever angle it reached, so it is reset upright for the next
        // pull.
        vICON.setRotation(0);
    }

    private void startRotateNag() {
        // Setting 180 first puts the icon at the animation's start angle before it runs back to 0
        // over 100 ms.
        vICON.setRotation(180);
        mRotateAnim = ObjectAnimator.ofFloat(vICON, "rotation", 180f, 0f);
        mRotateAnim.setDuration(100);
        mRotateAnim.start();
    }

    private void startRotatePos() {
        vICON.setRotation(0);
        mRotateAnim = ObjectAnimator.ofFloat(vICON, "rotation", 0f, 180f);
        mRotateAnim.setDuration(100);
        mRotateAnim.start();
    }
}
