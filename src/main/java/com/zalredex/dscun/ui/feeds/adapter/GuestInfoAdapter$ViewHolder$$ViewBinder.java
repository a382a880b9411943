/*
 * Binds the key and value text views of a guest info row holder from its root view, failing with
 * the quoted field name when either id is missing. unbind nulls both fields.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class GuestInfoAdapter$ViewHolder$$ViewBinder<T extends GuestInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.key, "field 'vKey'");
    target.vKey = finder.castView(view, R.id.key, "field 'vKey'");
    view = finder.findRequiredView(source, R.id.value, "field 'vValue'");
    target.vValue = finder.castView(view, R.id.value, "field 'vValue'");
  }

  @Override public void unbind(T target) {
    target.vKey = null;
    target.vValue = null;
  }
}
