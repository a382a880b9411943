/*
 * Connects FeedsFragment's layout to its fields and handlers. bind looks up each required view in
 * source by id and casts it into the matching field. It routes list item clicks to onItemClick and
 * send-button clicks to sendComment, and unbind clears the four view fields again.
 */
package com.zalredex.dscun.ui.feeds.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.view.BTLoadListView;
import com.zalredex.dscun.view.InputEditText;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FeedsFragment$$ViewBinder<T extends FeedsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when a required id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.frame, "field 'vFrame'");
    target.vFrame = finder.castView(view, R.id.frame, "field 'vFrame'");
    view = finder.findRequiredView(source, R.id.feeds, "field 'vFeeds' and method 'onItemClick'");
    target.vFeeds = finder.castView(view, R.id.feeds, "field 'vFeeds'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.input_frame, "field 'vInputFrame'");
    target.vInputFrame = finder.castView(view, R.id.input_frame, "field 'vInputFrame'");
    view = finder.findRequiredView(source, R.id.text, "field 'vCommentText'");
    target.vCommentText = finder.castView(view, R.id.text, "field 'vCommentText'");
    // The send button is looked up only to attach its listener, and no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.send, "method 'sendComment'");
    // The debouncing listener filters rapid repeated taps before they reach sendComment.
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
    target.vFrame = null;
    target.vFeeds = null;
    target.vInputFrame = null;
    target.vCommentText = null;
  }
}
