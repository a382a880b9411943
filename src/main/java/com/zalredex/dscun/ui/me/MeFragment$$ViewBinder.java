/*
 * Wires MeFragment's views and handlers. It assigns vProfile and vInfo by id and routes taps to
 * the fragment. Profile and logout taps go through DebouncingOnClickListener, which ignores a
 * second click that arrives in quick succession. The list's item click passes only the position on
 * to onItemClick. unbind clears the two fields but does not remove the listeners.
 */
package com.zalredex.dscun.ui.me;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile, "field 'vProfile' and method 'modify'");
    target.vProfile = finder.castView(view, R.id.profile, "field 'vProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modify();
      }
    });
    // The cast to AdapterView means R.id.info must be a list-type view.
    view = finder.findRequiredView(source, R.id.info, "field 'vInfo' and method 'onItemClick'");
    target.vInfo = finder.castView(view, R.id.info, "field 'vInfo'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override public void unbind(T target) {
    target.vProfile = null;
    target.vInfo = null;
  }
}
