/*
 * Binds the info list of a GuestDetailActivity after the base activity binder's bindings, and
 * clears it after the base unbind.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class GuestDetailActivity$$ViewBinder<T extends GuestDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.info, "field 'vInfo'");
    target.vInfo = finder.<ListView>castView(view, R.id.info, "field 'vInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vInfo = null;
  }
}
