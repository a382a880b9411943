/*
 * Wires a PublishImageViewActivity: the pager with id view_pager is stored in vViewPager, and taps
 * on the next view go to removeImg through a listener that ignores an immediate second tap. unbind
 * clears vViewPager after the base binder has released its fields.
 */
package com.zalredex.dscun.ui.feeds;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class PublishImageViewActivity$$ViewBinder<T extends PublishImageViewActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.view_pager, "field 'vViewPager'");
        target.vViewPager = finder.<ViewPager>castView(view, R.id.view_pager, "field 'vViewPager'");
        view = finder.findRequiredView(source, R.id.next, "method 'removeImg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.removeImg();
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.vViewPager = null;
    }
}
