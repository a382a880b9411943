/*
 * Extends the detail screen's binder. After the parent binds its views, clicks on the next view
 * are routed to onNext through a debouncing listener. unbind only calls the parent's unbind, since
 * this binder adds no fields.
 */
package com.zalredex.dscun.ui.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.register.base.DetailActivity$$ViewBinder;

public class ModifyDetailActivity$$ViewBinder<T extends ModifyDetailActivity> extends DetailActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.next, "method 'onNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
