/*
 * Binds the key label and both value views of a DetailAdapter.SViewHolder, one editable and one
 * read-only, from the source view, and nulls them in unbind. All three must exist in the layout,
 * because updateSingle shows one value view and hides the other.
 */
package com.zalredex.dscun.ui.register.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class DetailAdapter$SViewHolder$$ViewBinder<T extends DetailAdapter.SViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.key, "field 'vKey'");
    target.vKey = finder.castView(view, R.id.key, "field 'vKey'");
    view = finder.findRequiredView(source, R.id.e_value, "field 'vEValue'");
    target.vEValue = finder.castView(view, R.id.e_value, "field 'vEValue'");
    view = finder.findRequiredView(source, R.id.t_value, "field 'vTValue'");
    target.vTValue = finder.castView(view, R.id.t_value, "field 'vTValue'");
  }

  @Override public void unbind(T target) {
    target.vKey = null;
    target.vEValue = null;
    target.vTValue = null;
  }
}
