/*
 * Wires the two views of a ReportAdapter row into its holder: bind finds the name and check views
 * in the row and casts each to its field's type, and unbind clears both references.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class ReportAdapter$ViewHolder$$ViewBinder<T extends ReportAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.check, "field 'vCheck'");
    target.vCheck = finder.castView(view, R.id.check, "field 'vCheck'");
  }

  @Override public void unbind(T target) {
    target.vName = null;
    target.vCheck = null;
  }
}
