/*
 * Binds the cell's frame and image views into the holder by id. Both ids must be in the inflated
 * layout, or binding fails. unbind clears both fields, so the holder releases the views.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class PublishImageAdapter$ViewHolder$$ViewBinder<T extends PublishImageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame, "field 'vFrame'");
    target.vFrame = finder.castView(view, R.id.frame, "field 'vFrame'");
    view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
  }

  @Override public void unbind(T target) {
    target.vFrame = null;
    target.vImage = null;
  }
}
