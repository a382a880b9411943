/*
 * Binds LoveHeartView's five @Bind fields to the views with matching ids under source, and clears
 * them again on unbind.
 */
package com.zalredex.dscun.view;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class LoveHeartView$$ViewBinder<T extends LoveHeartView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.room_name, "field 'vRoomName'");
        target.vRoomName = finder.castView(view, R.id.room_name, "field 'vRoomName'");
        view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
        target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
        view = finder.findRequiredView(source, R.id.heart_num, "field 'vHeartNum'");
        target.vHeartNum = finder.castView(view, R.id.heart_num, "field 'vHeartNum'");
        view = finder.findRequiredView(source, R.id.tips, "field 'vTips'");
        target.vTips = finder.castView(view, R.id.tips, "field 'vTips'");
        view = finder.findRequiredView(source, R.id.heart, "field 'vHeart'");
        target.vHeart = finder.castView(view, R.id.heart, "field 'vHeart'");
    }

    @Override
    public void unbind(T target) {
        target.vRoomName = null;
        target.vTime = null;
        target.vHeartNum = null;
        target.vTips = null;
        target.vHeart = null;
    }
}
