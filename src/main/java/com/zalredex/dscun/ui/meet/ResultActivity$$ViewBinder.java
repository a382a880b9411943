/*
 * Binds ResultActivity's vResult field to the view with id R.id.result, through findRequiredView,
 * which throws when no such view exists. unbind sets the field back to null.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class ResultActivity$$ViewBinder<T extends com.zalredex.dscun.ui.meet.ResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.result, "field 'vResult'");
    target.vResult = finder.castView(view, R.id.result, "field 'vResult'");
  }

  @Override public void unbind(T target) {
    target.vResult = null;
  }
}
