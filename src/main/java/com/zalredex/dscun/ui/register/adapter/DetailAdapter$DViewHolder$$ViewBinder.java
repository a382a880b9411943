/*
 * Fills the four text views of a DetailAdapter.DViewHolder, two key labels and two values, from
 * the source view, and clears them again in unbind. Each lookup is required, so a layout missing
 * any of these ids fails during binding instead of leaving a null field.
 */
package com.zalredex.dscun.ui.register.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class DetailAdapter$DViewHolder$$ViewBinder<T extends DetailAdapter.DViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.key0, "field 'vKey0'");
    target.vKey0 = finder.castView(view, R.id.key0, "field 'vKey0'");
    view = finder.findRequiredView(source, R.id.value0, "field 'vValue0'");
    target.vValue0 = finder.castView(view, R.id.value0, "field 'vValue0'");
    view = finder.findRequiredView(source, R.id.key1, "field 'vKey1'");
    target.vKey1 = finder.castView(view, R.id.key1, "field 'vKey1'");
    view = finder.findRequiredView(source, R.id.value1, "field 'vValue1'");
    target.vValue1 = finder.castView(view, R.id.value1, "field 'vValue1'");
  }

  /**
   * Only the references are dropped. The views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.vKey0 = null;
    target.vValue0 = null;
    target.vKey1 = null;
    target.vValue1 = null;
  }
}
