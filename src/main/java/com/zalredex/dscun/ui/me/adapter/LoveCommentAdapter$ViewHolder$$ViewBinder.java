/*
 * Finds the comment text view by id in the inflated row and stores it in the holder's vComment.
 * unbind nulls it, so the holder no longer references the view.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class LoveCommentAdapter$ViewHolder$$ViewBinder<T extends LoveCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment, "field 'vComment'");
    target.vComment = finder.castView(view, R.id.comment, "field 'vComment'");
  }

  public void unbind(T target) {
    target.vComment = null;
  }
}
