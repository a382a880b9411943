/*
 * Binds LaunchActivity's indicator, logo and pager fields from their layout ids and nulls them
 * again in unbind. A missing or wrongly typed view fails with the quoted field name. No click
 * handlers and no base binder are involved.
 */
package com.zalredex.dscun.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.viewpagerindicator.CirclePageIndicator;

public class LaunchActivity$$ViewBinder<T extends LaunchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'vIndicator'");
        target.vIndicator = finder.castView(view, R.id.indicator, "field 'vIndicator'");
        view = finder.findRequiredView(source, R.id.logo, "field 'vLogo'");
        target.vLogo = finder.castView(view, R.id.logo, "field 'vLogo'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'vViewPager'");
        target.vViewPager = finder.castView(view, R.id.view_pager, "field 'vViewPager'");
    }

    @Override public void unbind(T target) {
        target.vIndicator = null;
        target.vLogo = null;
        target.vViewPager = null;
    }
}
