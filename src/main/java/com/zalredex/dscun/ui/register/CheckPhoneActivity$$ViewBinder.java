/*
 * Binds CheckPhoneActivity's views after the base binder has run. It stores the phone EditText in
 * vPhone and calls next() when the next_step view is clicked. A debouncing listener drops rapid
 * repeat clicks. unbind clears vPhone so the activity holds no view reference.
 */
package com.zalredex.dscun.ui.register;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class CheckPhoneActivity$$ViewBinder<T extends CheckPhoneActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.phone, "field 'vPhone'");
    target.vPhone = finder.castView(view, R.id.phone, "field 'vPhone'");
    view = finder.findRequiredView(source, R.id.next_step, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vPhone = null;
  }
}
