/*
 * Binds RefereeView's container, avatar and name fields to the referee_* ids in source, casting
 * each to its field type, and nulls all three on unbind. Each id is required, so a layout lacking
 * one makes bind fail with the quoted field name.
 */
package com.zalredex.dscun.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class RefereeView$$ViewBinder<T extends RefereeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.referee_container, "field 'vContainer'");
    target.vContainer = finder.castView(view, R.id.referee_container, "field 'vContainer'");
    view = finder.findRequiredView(source, R.id.referee_avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.referee_avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.referee_name, "field 'vName'");
    target.vName = finder.castView(view, R.id.referee_name, "field 'vName'");
  }

  @Override public void unbind(T target) {
    target.vContainer = null;
    target.vAvatar = null;
    target.vName = null;
  }
}
