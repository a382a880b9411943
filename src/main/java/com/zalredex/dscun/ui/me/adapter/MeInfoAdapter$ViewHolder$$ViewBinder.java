/*
 * Fills a MeInfoAdapter row holder's title, red-dot count, arrow and value fields from a row view
 * for ButterKnife. unbind sets all four fields back to null, so the holder stops referring to the
 * row's views.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MeInfoAdapter$ViewHolder$$ViewBinder<T extends MeInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of the four ids makes findRequiredView fail
    // and name that field.
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.red_dot_number, "field 'vRedDotNum'");
    target.vRedDotNum = finder.castView(view, R.id.red_dot_number, "field 'vRedDotNum'");
    view = finder.findRequiredView(source, R.id.arrow, "field 'vArrow'");
    target.vArrow = finder.castView(view, R.id.arrow, "field 'vArrow'");
    view = finder.findRequiredView(source, R.id.value, "field 'vValue'");
    target.vValue = finder.castView(view, R.id.value, "field 'vValue'");
  }

  public void unbind(T target) {
    target.vTitle = null;
    target.vRedDotNum = null;
    target.vArrow = null;
    target.vValue = null;
  }
}
