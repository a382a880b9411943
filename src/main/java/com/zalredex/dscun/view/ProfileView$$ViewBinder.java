package com.zalredex.dscun.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileView$$ViewBinder<T extends ProfileView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, so every bound field is non-null after bind.
    view = (View) finder.findRequiredView(source, R.id.container, "field 'vContainer'");
    // castView checks that the view has the declared field type and names the field in the error.
    target.vContainer = (LinearLayout) finder.castView(view, R.id.container, "field 'vContainer'");
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = (CircleImageView) finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = (View) finder.findRequiredView(source, R.id.username_frame, "field 'vNameFrame'");
    target.vNameFrame = (LinearLayout) finder.castView(view, R.id.username_frame, "field 'vNameFrame'");
    view = (View) finder.findRequiredView(source, R.id.username, "field 'vName'");
    target.vName = (TextView) finder.castView(view, R.id.username, "field 'vName'");
    view = (View) finder.findRequiredView(source, R.id.sex, "field 'vSex'");
    target.vSex = (ImageView) finder.castView(view, R.id.sex, "field 'vSex'");
    view = (View) finder.findRequiredView(source, R.id.heart_num, "field 'vHeartNum'");
    target.vHeartNum = (ImageView) finder.castView(view, R.id.heart_num, "field 'vHeartNum'");
    view = (View) finder.findRequiredView(source, R.id.info0_key, "field 'vKey0'");
    target.vKey0 = (TextView) finder.castView(view, R.id.info0_key, "field 'vKey0'");
    view = (View) finder.findRequiredView(source, R.id.info0_value, "field 'vValue0'");
    target.vValue0 = (TextView) finder.castView(view, R.id.info0_value, "field 'vValue0'");
    view = (View) finder.findRequiredView(source, R.id.info1_key, "field 'vKey1'");
    target.vKey1 = (TextView) finder.castView(view, R.id.info1_key, "field 'vKey1'");
    view = (View) finder.findRequiredView(source, R.id.info1_value, "field 'vValue1'");
    target.vValue1 = (TextView) finder.castView(view, R.id.info1_value, "field 'vValue1'");
    view = (View) finder.findRequiredView(source, R.id.info2_key, "field 'vKey2'");
    target.vKey2 = (TextView) finder.castView(view, R.id.info2_key, "field 'vKey2'");
    view = (View) finder.findRequiredView(source, R.id.info2_value, "field 'vValue2'");
    target.vValue2 = (TextView) finder.castView(view, R.id.info2_value, "field 'vValue2'");
    view = (View) finder.findRequiredView(source, R.id.arrow, "field 'vArrow'");
    target.vArrow = (ImageView) finder.castView(view, R.id.arrow, "field 'vArrow'");
  }

  /**
   * Unbind clears the references so the target stops holding views; field use after this throws.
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
