/*
 * Binds the three row views of a HeartAdapter.ViewHolder (avatar, name and selector) by id. Each
 * lookup throws if its view is missing, and castView throws if the view does not fit the field's
 * type. unbind sets all three fields back to null, so the holder no longer points at the row's
 * views.
 */
package com.zalredex.dscun.ui.meet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class HeartAdapter$ViewHolder$$ViewBinder<T extends com.zalredex.dscun.ui.meet.adapter.HeartAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.selector, "field 'vSelector'");
    target.vSelector = finder.castView(view, R.id.selector, "field 'vSelector'");
  }

  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vName = null;
    target.vSelector = null;
  }
}
