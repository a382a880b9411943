/*
 * Extends the base profile binder with one more field: the minority profile ViewStub, which unbind
 * also clears.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MinorityChatProfileFragment$$ViewBinder<T extends MinorityChatProfileFragment> extends MeetChatProfileFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds the timer, the panel, the icon and the switcher click first, then the
    // stub is bound.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.minority_chat_profile, "field 'vUserInfo'");
    target.vUserInfo = finder.castView(view, R.id.minority_chat_profile, "field 'vUserInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vUserInfo = null;
  }
}
