/*
 * Looks up the avatar view by id in the inflated row and stores it in the holder's vAvatar.
 * findRequiredView fails if the layout has no R.id.avatar, and unbind nulls the field so the
 * holder lets go of the view.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class DetailLikeAdapter$ViewHolder$$ViewBinder<T extends DetailLikeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
  }

  @Override public void unbind(T target) {
    target.vAvatar = null;
  }
}
