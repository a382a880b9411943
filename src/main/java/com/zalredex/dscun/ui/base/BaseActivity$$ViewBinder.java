/*
 * Binds a BaseActivity's custom title bar. It finds six required views by id and routes clicks on
 * the back view through a debouncing listener to back(); unbind clears all six fields. Every view
 * is required, so binding fails unless the title bar layout is already in the window.
 */
package com.zalredex.dscun.ui.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_frame, "field 'vTitleFrame'");
    // Plain View fields need no cast, so the found view is stored directly.
    target.vTitleFrame = view;
    view = finder.findRequiredView(source, R.id.back_frame, "field 'vBackFrame'");
    target.vBackFrame = view;
    view = finder.findRequiredView(source, R.id.back, "field 'vBack' and method 'back'");
    target.vBack = finder.castView(view, R.id.back, "field 'vBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.next, "field 'vNext'");
    target.vNext = finder.castView(view, R.id.next, "field 'vNext'");
    view = finder.findRequiredView(source, R.id.back_red_dot, "field 'vBackRedDot'");
    target.vBackRedDot = finder.castView(view, R.id.back_red_dot, "field 'vBackRedDot'");
  }

  @Override public void unbind(T target) {
    target.vTitleFrame = null;
    target.vBackFrame = null;
    target.vBack = null;
    target.vTitle = null;
    target.vNext = null;
    target.vBackRedDot = null;
  }
}
