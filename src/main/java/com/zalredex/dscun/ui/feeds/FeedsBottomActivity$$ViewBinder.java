/*
 * Binds the four bottom-bar views of a FeedsBottomActivity, or a subclass, to its fields after the
 * base activity binder has run. It also hooks the chat and send-heart buttons to the target's
 * methods through debounced click listeners. unbind clears the same fields after the base unbind,
 * so the fields are usable only between the two calls.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class FeedsBottomActivity$$ViewBinder<T extends FeedsBottomActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing from the layout; the string names the field
    // so that error can point to it.
    view = finder.findRequiredView(source, R.id.bottom, "field 'vBottom'");
    target.vBottom = view;
    view = finder.findRequiredView(source, R.id.btn_chat, "field 'vChat' and method 'chat'");
    target.vChat = finder.castView(view, R.id.btn_chat, "field 'vChat'");
    // The listener is set on the same view just cast into vChat, and target must be final because
    // the anonymous listener captures it and calls chat() on each accepted click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.chat();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_heart, "field 'vSendHeart' and method 'sendHeartPre0'");
    target.vSendHeart = finder.castView(view, R.id.btn_send_heart, "field 'vSendHeart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sendHeartPre0();
      }
    });
    // vComment is bound as a field only; it has no click method here, unlike chat and send-heart.
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'vComment'");
    ((FeedsBottomActivity) target).vComment = finder.<Button>castView(view, R.id.btn_comment, "field 'vComment'");
  }

  /**
   * The base class clears its own bindings first, then this clears the four fields bound above.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.vBottom = null;
    target.vChat = null;
    target.vSendHeart = null;
    ((FeedsBottomActivity) target).vComment = null;
  }
}
