/*
 * Looks up the avatar and name views by id and stores them in the holder. Every layout passed to
 * MajorityChatMemberAdapter must contain both ids, or binding fails when a row is inflated. unbind
 * nulls both fields.
 */
package com.zalredex.dscun.ui.meet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MajorityChatMemberAdapter$ViewHolder$$ViewBinder<T extends MajorityChatMemberAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
  }

  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vName = null;
  }
}
