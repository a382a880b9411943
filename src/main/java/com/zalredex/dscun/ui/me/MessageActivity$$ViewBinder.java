/*
 * Binds MessageActivity's message list, input frame and text box to their layout views, and routes
 * clicks on the send view to send(). The parent binder runs first in both bind and unbind. unbind
 * then sets the same three fields back to null.
 */
package com.zalredex.dscun.ui.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class MessageActivity$$ViewBinder<T extends MessageActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.chat_message, "field 'vChatMessage'");
    target.vChatMessage = finder.castView(view, R.id.chat_message, "field 'vChatMessage'");
    view = finder.findRequiredView(source, R.id.input_frame, "field 'vInputFrame'");
    target.vInputFrame = view;
    view = finder.findRequiredView(source, R.id.text, "field 'vSendMessage'");
    target.vSendMessage = finder.castView(view, R.id.text, "field 'vSendMessage'");
    view = finder.findRequiredView(source, R.id.send, "method 'send'");
    // The debouncing listener drops a click that comes right after another, so a fast double tap
    // on send calls send() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vChatMessage = null;
    target.vInputFrame = null;
    target.vSendMessage = null;
  }
}
