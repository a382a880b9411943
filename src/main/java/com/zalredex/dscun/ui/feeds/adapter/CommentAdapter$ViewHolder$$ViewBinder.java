/*
 * Fills the six view fields of a comment row holder from its root view and clears them on unbind.
 * Each id is looked up with findRequiredView, which fails with the quoted field name when the
 * layout lacks that id. castView then checks the found view against the field's declared type.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    // castView fails if the view with this id is not a CircleImageView, so the layout must use
    // that type for both avatar ids.
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.avatar_bt, "field 'vAvatarButton'");
    target.vAvatarButton = finder.castView(view, R.id.avatar_bt, "field 'vAvatarButton'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.sex, "field 'vSex'");
    target.vSex = finder.castView(view, R.id.sex, "field 'vSex'");
    view = finder.findRequiredView(source, R.id.text, "field 'vText'");
    target.vText = finder.castView(view, R.id.text, "field 'vText'");
    view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
    target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views. The holder must be bound
   * again before its fields are read.
   */
  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vAvatarButton = null;
    target.vName = null;
    target.vSex = null;
    target.vText = null;
    target.vTime = null;
  }
}
