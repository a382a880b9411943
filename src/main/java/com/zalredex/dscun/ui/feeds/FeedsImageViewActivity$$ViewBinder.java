/*
 * Binds the page indicator and the view pager of a FeedsImageViewActivity to its fields. It
 * implements ViewBinder directly, with no base binder to call first, and unbind nulls both fields.
 */
package com.zalredex.dscun.ui.feeds;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.viewpagerindicator.CirclePageIndicator;

public class FeedsImageViewActivity$$ViewBinder<T extends FeedsImageViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each required lookup is followed by a cast to the field's declared type, naming the field
    // for the error message.
    view = finder.findRequiredView(source, R.id.indicator, "field 'vIndicator'");
    target.vIndicator = finder.<CirclePageIndicator>castView(view, R.id.indicator, "field 'vIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'vViewPager'");
    target.vViewPager = finder.<ViewPager>castView(view, R.id.view_pager, "field 'vViewPager'");
  }

  @Override public void unbind(T target) {

    target.vIndicator = null;
    target.vViewPager = null;
  }
}
