/*
 * Fills the six child-view fields of a SessionAdapter.ViewHolder from one row view and clears them
 * again: bind looks up each id in the source, casts the view to the type of the matching field and
 * assigns it, and unbind sets every one of those fields back to null.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SessionAdapter$ViewHolder$$ViewBinder<T extends SessionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at once when the id is missing, and the quoted field name is what
    // that failure reports.
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    // castView infers the target type from the field being assigned, so a layout view of another
    // type fails here rather than later in getView.
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.sex, "field 'vSex'");
    target.vSex = finder.castView(view, R.id.sex, "field 'vSex'");
    view = finder.findRequiredView(source, R.id.message, "field 'vMessage'");
    target.vMessage = finder.castView(view, R.id.message, "field 'vMessage'");
    view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
    target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
    view = finder.findRequiredView(source, R.id.message_red_dot, "field 'vMessageRedDot'");
    target.vMessageRedDot = finder.castView(view, R.id.message_red_dot, "field 'vMessageRedDot'");
  }

  /**
   * Dropping the references lets the row views be released while the holder object itself lives
   * on.
   */
  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vName = null;
    target.vSex = null;
    target.vMessage = null;
    target.vTime = null;
    target.vMessageRedDot = null;
  }
}
