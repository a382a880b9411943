/*
 * Binds the report screen for ButterKnife. bind finds the list and the confirm button in the
 * source and stores the list in the activity's vReport field. List item clicks go to the
 * activity's onItemClick, and confirm clicks go to onConfirm. unbind clears the field again.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class ReportActivity$$ViewBinder<T extends ReportActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base activity's bindings are in place before this
    // screen's.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if no view has this id, and the quoted text names what needed it in
    // that error. Here one view serves both a field and a click handler.
    view = finder.findRequiredView(source, R.id.report, "field 'vReport' and method 'onItemClick'");
    target.vReport = finder.castView(view, R.id.report, "field 'vReport'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onConfirm();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vReport = null;
  }
}
