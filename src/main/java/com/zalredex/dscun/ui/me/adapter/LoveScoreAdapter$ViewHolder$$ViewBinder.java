/*
 * Fills a LoveScoreAdapter row holder's star container and count label from a row view for
 * ButterKnife, and clears both fields on unbind.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class LoveScoreAdapter$ViewHolder$$ViewBinder<T extends LoveScoreAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are required, so a row layout without either view makes findRequiredView fail with
    // the field name in its message.
    view = finder.findRequiredView(source, R.id.score, "field 'vScore'");
    target.vScore = finder.castView(view, R.id.score, "field 'vScore'");
    view = finder.findRequiredView(source, R.id.number, "field 'vNumber'");
    target.vNumber = finder.castView(view, R.id.number, "field 'vNumber'");
  }

  public void unbind(T target) {
    target.vScore = null;
    target.vNumber = null;
  }
}
