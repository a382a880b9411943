/*
 * Fills a MessageAdapter received-message holder's avatar, username and message fields from a chat
 * row for ButterKnife, and unbind nulls all three fields.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MessageAdapter$RecvViewHolder$$ViewBinder<T extends MessageAdapter.RecvViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three ids are required, so the received-message layout must contain each one, or
    // findRequiredView fails and names the field.
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.username, "field 'vUsername'");
    target.vUsername = finder.castView(view, R.id.username, "field 'vUsername'");
    view = finder.findRequiredView(source, R.id.message, "field 'vMessage'");
    target.vMessage = finder.castView(view, R.id.message, "field 'vMessage'");
  }

  public void unbind(T target) {
    target.vAvatar = null;
    target.vUsername = null;
    target.vMessage = null;
  }
}
