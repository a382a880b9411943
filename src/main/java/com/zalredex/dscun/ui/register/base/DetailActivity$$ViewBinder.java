/*
 * Binds a DetailActivity to its layout. bind finds info_list, stores it in vDetailInfo and sends
 * its item clicks to onItemClick. unbind clears that field after the parent binder's own unbind.
 */
package com.zalredex.dscun.ui.register.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class DetailActivity$$ViewBinder<T extends DetailActivity> extends BaseActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if info_list is missing from the layout.
    view = finder.findRequiredView(source, R.id.info_list, "field 'vDetailInfo' and method 'onItemClick'");
    target.vDetailInfo = finder.castView(view, R.id.info_list, "field 'vDetailInfo'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The four arguments pass through unchanged, so position still counts the avatar header
          // that DetailActivity adds to the list.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vDetailInfo = null;
  }
}
