/*
 * Binds a PasswordActivity to its layout. bind fills the code field, the resend button and both
 * password fields, and routes clicks on resend and next_step to the activity's resend and next.
 * unbind clears those four fields after the parent binder's own unbind.
 */
package com.zalredex.dscun.ui.register.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> extends BaseActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.vcode, "field 'vVCode'");
    target.vVCode = finder.castView(view, R.id.vcode, "field 'vVCode'");
    view = finder.findRequiredView(source, R.id.resend, "field 'vResend' and method 'resend'");
    target.vResend = finder.castView(view, R.id.resend, "field 'vResend'");
    // DebouncingOnClickListener ignores a rapid repeat tap, so one tap sends one code request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.resend();
        }
      });
    view = finder.findRequiredView(source, R.id.password1, "field 'vPassword1'");
    target.vPassword1 = finder.castView(view, R.id.password1, "field 'vPassword1'");
    view = finder.findRequiredView(source, R.id.password2, "field 'vPassword2'");
    target.vPassword2 = finder.castView(view, R.id.password2, "field 'vPassword2'");
    // next_step is found only to attach its click. No field keeps it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.next_step, "method 'next'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Routes to next, which validates the passwords before any server call.
          target.next();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vVCode = null;
    target.vResend = null;
    target.vPassword1 = null;
    target.vPassword2 = null;
  }
}
