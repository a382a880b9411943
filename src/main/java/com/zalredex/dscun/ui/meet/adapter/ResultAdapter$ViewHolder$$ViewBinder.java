/*
 * Assigns ResultAdapter row views to its holder: the avatar, the name and the chat view, each
 * found by id and cast to the holder field's type. findRequiredView fails when an id is missing
 * from the row layout, so the layout must keep all three ids. unbind sets all three fields back to
 * null.
 */
package com.zalredex.dscun.ui.meet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class ResultAdapter$ViewHolder$$ViewBinder<T extends ResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.chat, "field 'vChat'");
    target.vChat = finder.castView(view, R.id.chat, "field 'vChat'");
  }

  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vName = null;
    target.vChat = null;
  }
}
