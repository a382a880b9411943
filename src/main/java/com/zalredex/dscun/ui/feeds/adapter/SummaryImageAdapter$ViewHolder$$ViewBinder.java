/*
 * Binds the three child views of one image cell to the holder's fields by resource id, and clears
 * them again on unbind so the holder keeps no view references.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class SummaryImageAdapter$ViewHolder$$ViewBinder<T extends com.zalredex.dscun.ui.feeds.adapter.SummaryImageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the field description if the id is not in
    // the layout, so each of frame, image and button must exist in the inflated cell.
    view = finder.findRequiredView(source, R.id.frame, "field 'vFrame'");
    target.vFrame = finder.castView(view, R.id.frame, "field 'vFrame'");
    view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
    view = finder.findRequiredView(source, R.id.button, "field 'vButton'");
    target.vButton = finder.castView(view, R.id.button, "field 'vButton'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields lets released cell views be collected while the holder object itself may
    // still be referenced.
    target.vFrame = null;
    target.vImage = null;
    target.vButton = null;
  }
}
