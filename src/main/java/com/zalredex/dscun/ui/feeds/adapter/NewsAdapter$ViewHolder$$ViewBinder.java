/*
 * Fills the six view fields of a news row holder from its root view and clears them on unbind.
 * Each lookup fails with the quoted field name when the layout lacks that id, and castView checks
 * the found view against the field's type.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewsAdapter$ViewHolder$$ViewBinder<T extends NewsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.sex, "field 'vSex'");
    target.vSex = finder.castView(view, R.id.sex, "field 'vSex'");
    // The like icon is required even though rows hide it for most types, so the layout must still
    // contain it.
    view = finder.findRequiredView(source, R.id.like, "field 'vLike'");
    target.vLike = finder.castView(view, R.id.like, "field 'vLike'");
    view = finder.findRequiredView(source, R.id.text, "field 'vText'");
    target.vText = finder.castView(view, R.id.text, "field 'vText'");
    view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
    target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
  }

  /**
   * After unbind the holder's fields are null and must be bound again before use.
   */
  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vName = null;
    target.vSex = null;
    target.vLike = null;
    target.vText = null;
    target.vTime = null;
  }
}
