/*
 * Connects MeetChatProfileFragment's three view fields to their layout ids and sends clicks on the
 * switcher view to switchProfile. unbind clears those same fields so the fragment holds no views
 * once its view is gone.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;

public class MeetChatProfileFragment$$ViewBinder<T extends MeetChatProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_timer, "field 'vChatTimer'");
    target.vChatTimer = finder.castView(view, R.id.chat_timer, "field 'vChatTimer'");
    view = finder.findRequiredView(source, R.id.chat_profile, "field 'vProfileContainer'");
    target.vProfileContainer = finder.castView(view, R.id.chat_profile, "field 'vProfileContainer'");
    view = finder.findRequiredView(source, R.id.switcher_icon, "field 'vSwitcherIcon'");
    target.vSwitcherIcon = finder.castView(view, R.id.switcher_icon, "field 'vSwitcherIcon'");
    // The switcher view gets no field. It is looked up only to attach the debounced click
    // listener, so a layout without this id fails at bind time rather than on first click.
    view = finder.findRequiredView(source, R.id.switcher, "method 'switchProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchProfile();
      }
    });
  }

  /**
   * Only the fields set in bind are cleared. The click listener stays on the switcher view and is
   * released with that view.
   */
  @Override public void unbind(T target) {
    target.vChatTimer = null;
    target.vProfileContainer = null;
    target.vSwitcherIcon = null;
  }
}
