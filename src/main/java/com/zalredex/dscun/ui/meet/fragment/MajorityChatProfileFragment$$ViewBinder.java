/*
 * Extends the MeetChatProfileFragment binder. bind first lets the parent bind its own fields, then
 * binds vUserInfo to the R.id.majority_chat_profile view. unbind clears the parent's fields first
 * and then vUserInfo.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MajorityChatProfileFragment$$ViewBinder<T extends com.zalredex.dscun.ui.meet.fragment.MajorityChatProfileFragment> extends com.zalredex.dscun.ui.meet.fragment.MeetChatProfileFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.majority_chat_profile, "field 'vUserInfo'");
    // castView casts to the field's type, ViewStub, and throws if the view found has another type.
    target.vUserInfo = finder.castView(view, R.id.majority_chat_profile, "field 'vUserInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vUserInfo = null;
  }
}
