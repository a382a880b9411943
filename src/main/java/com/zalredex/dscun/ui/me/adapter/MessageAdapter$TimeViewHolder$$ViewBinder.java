/*
 * Binds the time label of a MessageAdapter time-row holder for ButterKnife; findRequiredView fails
 * if the row lacks it, and unbind clears the field.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MessageAdapter$TimeViewHolder$$ViewBinder<T extends MessageAdapter.TimeViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
    target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
  }

  public void unbind(T target) {
    target.vTime = null;
  }
}
