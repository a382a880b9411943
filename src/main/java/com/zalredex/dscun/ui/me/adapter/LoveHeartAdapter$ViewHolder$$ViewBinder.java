/*
 * Fills a LoveHeartAdapter row holder's avatar and name fields from a row view for ButterKnife,
 * and unbind sets both fields back to null.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class LoveHeartAdapter$ViewHolder$$ViewBinder<T extends LoveHeartAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are required, so a row layout without either view makes findRequiredView fail with
    // the field name in its message.
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
  }

  public void unbind(T target) {
    target.vAvatar = null;
    target.vName = null;
  }
}
