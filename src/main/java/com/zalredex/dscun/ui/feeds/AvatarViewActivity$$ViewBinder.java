/*
 * Binds AvatarViewActivity's avatar image: bind looks up R.id.avatar in the source and stores the
 * cast view in vAvatar, and unbind clears that field again.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class AvatarViewActivity$$ViewBinder<T extends AvatarViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
  }

  @Override public void unbind(T target) {
    target.vAvatar = null;
  }
}
