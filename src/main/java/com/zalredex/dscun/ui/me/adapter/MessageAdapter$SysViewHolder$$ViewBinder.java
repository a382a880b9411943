/*
 * Binds the single message text view of a MessageAdapter system-message holder for ButterKnife;
 * findRequiredView fails if the row lacks it, and unbind clears the field.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MessageAdapter$SysViewHolder$$ViewBinder<T extends MessageAdapter.SysViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'vMessage'");
    target.vMessage = finder.castView(view, R.id.message, "field 'vMessage'");
  }

  public void unbind(T target) {
    target.vMessage = null;
  }
}
