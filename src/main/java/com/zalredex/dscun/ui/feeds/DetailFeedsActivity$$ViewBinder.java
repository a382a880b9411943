/*
 * Wires DetailFeedsActivity's views on top of the bindings that FeedsBottomActivity's binder
 * already makes. bind first delegates to the parent so the inherited fields are set. It then looks
 * up the pull-to-refresh frame, the comment list, the input frame and the comment text field, and
 * attaches debounced click handlers that route the next, comment and send buttons to next(View),
 * onBottomComment() and sendComment(). unbind clears the same four fields after the parent clears
 * its own.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.view.InputEditText;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DetailFeedsActivity$$ViewBinder<T extends DetailFeedsActivity> extends com.zalredex.dscun.ui.feeds.FeedsBottomActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.frame, "field 'vFrame'");
    target.vFrame = finder.<PtrClassicFrameLayout>castView(view, R.id.frame, "field 'vFrame'");
    view = finder.findRequiredView(source, R.id.comment, "field 'vComment'");
    target.vComment = finder.<ListView>castView(view, R.id.comment, "field 'vComment'");
    view = finder.findRequiredView(source, R.id.input_frame, "field 'vInputFrame'");
    // The input frame is kept as a plain View, so no cast is needed.
    target.vInputFrame = view;
    view = finder.findRequiredView(source, R.id.text, "field 'vCommentText'");
    target.vCommentText = finder.<InputEditText>castView(view, R.id.text, "field 'vCommentText'");
    view = finder.findRequiredView(source, R.id.next, "method 'next'");
    // The debounced listener ignores rapid repeat taps, so a quick double tap runs the target
    // method once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.next(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_comment, "method 'onBottomComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBottomComment();
        }
      });
    view = finder.findRequiredView(source, R.id.send, "method 'sendComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendComment();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.vFrame = null;
    target.vComment = null;
    target.vInputFrame = null;
    target.vCommentText = null;
  }
}
