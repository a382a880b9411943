/*
 * Connects MeetFragment's three state containers, the time labels, the atomic and loop views, the
 * tips text and the shade to their layout ids. Debounced click listeners on the join and
 * leave_meet views call join and leave. unbind nulls every field bound here.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;

public class MeetFragment$$ViewBinder<T extends MeetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_container, "field 'vCloseContainer'");
    target.vCloseContainer = finder.castView(view, R.id.close_container, "field 'vCloseContainer'");
    view = finder.findRequiredView(source, R.id.open_container, "field 'vOpenContainer'");
    target.vOpenContainer = finder.castView(view, R.id.open_container, "field 'vOpenContainer'");
    view = finder.findRequiredView(source, R.id.join_container, "field 'vJoinContainer'");
    target.vJoinContainer = finder.castView(view, R.id.join_container, "field 'vJoinContainer'");
    view = finder.findRequiredView(source, R.id.begin_time, "field 'vBeginTime'");
    target.vBeginTime = finder.castView(view, R.id.begin_time, "field 'vBeginTime'");
    view = finder.findRequiredView(source, R.id.remain_time, "field 'vRemainTime'");
    target.vRemainTime = finder.castView(view, R.id.remain_time, "field 'vRemainTime'");
    view = finder.findRequiredView(source, R.id.atomic, "field 'vAtomic'");
    target.vAtomic = finder.castView(view, R.id.atomic, "field 'vAtomic'");
    view = finder.findRequiredView(source, R.id.countdown_loop, "field 'vCountdownLoop'");
    target.vCountdownLoop = finder.castView(view, R.id.countdown_loop, "field 'vCountdownLoop'");
    view = finder.findRequiredView(source, R.id.tips, "field 'vTips'");
    target.vTips = finder.castView(view, R.id.tips, "field 'vTips'");
    // The shade is used only as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.shade, "field 'vShade'");
    target.vShade = view;
    // Neither the join nor the leave_meet view is kept as a field. Each is looked up only to
    // attach its click listener.
    view = finder.findRequiredView(source, R.id.join, "method 'join'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.join();
      }
    });
    view = finder.findRequiredView(source, R.id.leave_meet, "method 'leave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leave();
      }
    });
  }

  /**
   * The click listeners stay on their views and are released with the view hierarchy. Only the
   * fields are cleared.
   */
  @Override public void unbind(T target) {
    target.vCloseContainer = null;
    target.vOpenContainer = null;
    target.vJoinContainer = null;
    target.vBeginTime = null;
    target.vRemainTime = null;
    target.vAtomic = null;
    target.vCountdownLoop = null;
    target.vTips = null;
    target.vShade = null;
  }
}
