/*
 * Fills a MessageAdapter sent-message holder from a chat row for ButterKnife. It binds the avatar,
 * username and message as a received row does, plus the status view, the sending progress bar and
 * the error icon that show a message's delivery state. unbind nulls all six fields.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MessageAdapter$SendViewHolder$$ViewBinder<T extends MessageAdapter.SendViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.username, "field 'vUsername'");
    target.vUsername = finder.castView(view, R.id.username, "field 'vUsername'");
    view = finder.findRequiredView(source, R.id.message, "field 'vMessage'");
    target.vMessage = finder.castView(view, R.id.message, "field 'vMessage'");
    // The status field is declared as a plain View, so it takes the found view without the
    // castView step used for the other fields.
    view = finder.findRequiredView(source, R.id.status, "field 'vStatus'");
    target.vStatus = view;
    view = finder.findRequiredView(source, R.id.sending, "field 'vSending'");
    target.vSending = finder.castView(view, R.id.sending, "field 'vSending'");
    view = finder.findRequiredView(source, R.id.error, "field 'vError'");
    target.vError = finder.castView(view, R.id.error, "field 'vError'");
  }

  public void unbind(T target) {
    target.vAvatar = null;
    target.vUsername = null;
    target.vMessage = null;
    target.vStatus = null;
    target.vSending = null;
    target.vError = null;
  }
}
