/*
 * Extends the DetailActivity binder so that it also calls the activity's next() when the next view
 * is clicked. A debouncing listener drops rapid repeat clicks. No extra fields are bound, so
 * unbind only delegates.
 */
package com.zalredex.dscun.ui.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.register.base.DetailActivity$$ViewBinder;

public class CompleteDetailActivity$$ViewBinder<T extends CompleteDetailActivity> extends DetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.next, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
