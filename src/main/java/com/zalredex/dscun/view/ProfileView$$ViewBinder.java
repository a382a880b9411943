/*
 * Connects each annotated field of a ProfileView to its view in the inflated layout, and clears
 * those fields again on unbind. bind looks up every id in source through the Finder, then casts
 * the found view to the field's declared type. The quoted text names the field in the error the
 * Finder raises when a view is absent or of the wrong type. unbind sets the same thirteen fields
 * back to null.
 */
package com.zalredex.dscun.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class ProfileView$$ViewBinder<T extends ProfileView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout bound here must contain all thirteen ids. The single
   * view variable is reused for each find-then-cast pair.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'vContainer'");
    target.vContainer = finder.castView(view, R.id.container, "field 'vContainer'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.username_frame, "field 'vNameFrame'");
    target.vNameFrame = finder.castView(view, R.id.username_frame, "field 'vNameFrame'");
    view = finder.findRequiredView(source, R.id.username, "field 'vName'");
    target.vName = finder.castView(view, R.id.username, "field 'vName'");
    view = finder.findRequiredView(source, R.id.sex, "field 'vSex'");
    target.vSex = finder.castView(view, R.id.sex, "field 'vSex'");
    view = finder.findRequiredView(source, R.id.heart_num, "field 'vHeartNum'");
    target.vHeartNum = finder.castView(view, R.id.heart_num, "field 'vHeartNum'");
    view = finder.findRequiredView(source, R.id.info0_key, "field 'vKey0'");
    target.vKey0 = finder.castView(view, R.id.info0_key, "field 'vKey0'");
    view = finder.findRequiredView(source, R.id.info0_value, "field 'vValue0'");
    target.vValue0 = finder.castView(view, R.id.info0_value, "field 'vValue0'");
    view = finder.findRequiredView(source, R.id.info1_key, "field 'vKey1'");
    target.vKey1 = finder.castView(view, R.id.info1_key, "field 'vKey1'");
    view = finder.findRequiredView(source, R.id.info1_value, "field 'vValue1'");
    target.vValue1 = finder.castView(view, R.id.info1_value, "field 'vValue1'");
    view = finder.findRequiredView(source, R.id.info2_key, "field 'vKey2'");
    target.vKey2 = finder.castView(view, R.id.info2_key, "field 'vKey2'");
    view = finder.findRequiredView(source, R.id.info2_value, "field 'vValue2'");
    target.vValue2 = finder.castView(view, R.id.info2_value, "field 'vValue2'");
    view = finder.findRequiredView(source, R.id.arrow, "field 'vArrow'");
    target.vArrow = finder.castView(view, R.id.arrow, "field 'vArrow'");
  }

  /**
   * Dropping the references lets the target stop holding its child views. After this call, any use
   * of these fields in ProfileView would hit null.
   */
  @Override public void unbind(T target) {
    target.vContainer = null;
    target.vAvatar = null;
    target.vNameFrame = null;
    target.vName = null;
    target.vSex = null;
    target.vHeartNum = null;
    target.vKey0 = null;
    target.vValue0 = null;
    target.vKey1 = null;
    target.vValue1 = null;
    target.vKey2 = null;
    target.vValue2 = null;
    target.vArrow = null;
  }
}
