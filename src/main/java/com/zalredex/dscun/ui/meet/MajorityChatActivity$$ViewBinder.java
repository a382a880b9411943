/*
 * Binds MajorityChatActivity after its BaseActivity binder, sending clicks on the R.id.next view
 * to the activity's next method through a debouncing listener that drops rapid repeat clicks. No
 * fields are bound, so unbind only defers to the parent.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class MajorityChatActivity$$ViewBinder<T extends MajorityChatActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.next, "method 'next'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.next();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
