/*
 * Binds MeetChatFragment's message list, input frame and text box to their ids and wires the send
 * button to target.send(). unbind clears the three fields; the click listener stays on the button.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;

public class MeetChatFragment$$ViewBinder<T extends com.zalredex.dscun.ui.meet.fragment.MeetChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_message, "field 'vChatMessage'");
    target.vChatMessage = finder.castView(view, R.id.chat_message, "field 'vChatMessage'");
    view = finder.findRequiredView(source, R.id.input_frame, "field 'vInputFrame'");
    // vInputFrame is declared as a plain View, so it is assigned without a cast.
    target.vInputFrame = view;
    view = finder.findRequiredView(source, R.id.text, "field 'vSendMessage'");
    target.vSendMessage = finder.castView(view, R.id.text, "field 'vSendMessage'");
    view = finder.findRequiredView(source, R.id.send, "method 'send'");
    // DebouncingOnClickListener ignores clicks that arrive before its reset is posted back on the
    // main thread, so a quick burst of taps calls send once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.send();
      }
    });
  }

  @Override public void unbind(T target) {
    target.vChatMessage = null;
    target.vInputFrame = null;
    target.vSendMessage = null;
  }
}
