/*
 * Binds SessionActivity's session list and forwards its item clicks, with all four arguments
 * unchanged, to onItemClick. The parent binder runs first, and unbind clears vSession after the
 * parent's unbind.
 */
package com.zalredex.dscun.ui.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class SessionActivity$$ViewBinder<T extends SessionActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.session, "field 'vSession' and method 'onItemClick'");
    target.vSession = finder.castView(view, R.id.session, "field 'vSession'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vSession = null;
  }
}
