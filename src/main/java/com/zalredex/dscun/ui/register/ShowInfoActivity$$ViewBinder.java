/*
 * Binds four view fields of a ShowInfoActivity after the base binder has run, and makes the next
 * button call uploadAvatar through a click listener that ignores rapid repeat taps. Each lookup is
 * required, so a layout missing one of these ids fails during binding. unbind clears the same four
 * fields.
 */
package com.zalredex.dscun.ui.register;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class ShowInfoActivity$$ViewBinder<T extends ShowInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so the base class fields are set before these. unbind follows
    // the same order.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.show_info, "field 'vShowInfo'");
    target.vShowInfo = finder.castView(view, R.id.show_info, "field 'vShowInfo'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.gender, "field 'vGender'");
    target.vGender = finder.castView(view, R.id.gender, "field 'vGender'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    // The next button is not kept in a field; only its listener refers to the target, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.next, "method 'uploadAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.uploadAvatar();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vShowInfo = null;
    target.vAvatar = null;
    target.vGender = null;
    target.vName = null;
  }
}
