/*
 * Binds HeartActivity's tips text, avatar grid and remaining-heart counter, and routes item clicks
 * on the grid to the activity's onItemClick. The MeetBaseActivity binder runs first in both bind
 * and unbind, so the inherited views are handled before this class's three fields are assigned or
 * cleared.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class HeartActivity$$ViewBinder<T extends HeartActivity> extends MeetBaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tips, "field 'vTips'");
    target.vTips = finder.castView(view, R.id.tips, "field 'vTips'");
    // The avatar view is a GridView, so the cast to AdapterView below always succeeds.
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar' and method 'onItemClick'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four listener arguments pass through unchanged, so onItemClick sees the same
          // parent and position the grid reported.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.rest_heart_num, "field 'vHeartNum'");
    target.vHeartNum = finder.castView(view, R.id.rest_heart_num, "field 'vHeartNum'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vTips = null;
    target.vAvatar = null;
    target.vHeartNum = null;
  }
}
