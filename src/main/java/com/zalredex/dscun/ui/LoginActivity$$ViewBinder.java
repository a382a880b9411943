/*
 * Wires the login screen's views to a LoginActivity. bind finds each view by id, stores the
 * account, password and login views in the target's fields, and attaches listeners that call back
 * into the target. Both text fields send every text change to the same textChanged method, and the
 * login, register and forgot-password views send clicks through debouncing listeners. unbind only
 * clears the three fields; the listeners stay on their views.
 */
package com.zalredex.dscun.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id bound here must be in the layout: findRequiredView fails with an error quoting this
    // description when the id is missing. castView likewise names the field when the view is not
    // of its declared type. Of the three text callbacks, only onTextChanged is forwarded.
    view = finder.findRequiredView(source, R.id.account, "field 'vAccount' and method 'textChanged'");
    target.vAccount = finder.castView(view, R.id.account, "field 'vAccount'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChanged(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.password, "field 'vPassword' and method 'textChanged'");
    target.vPassword = finder.castView(view, R.id.password, "field 'vPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChanged(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.login, "field 'vLogin' and method 'login'");
    target.vLogin = finder.castView(view, R.id.login, "field 'vLogin'");
    // Setting a click listener also makes the view clickable, so the login button can only be
    // disabled after bind has run, as LoginActivity.initView does.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.login();
        }
      });
    // Register and forgot-password have a click handler but no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.register, "method 'register'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.register();
        }
      });
    view = finder.findRequiredView(source, R.id.forget_password, "method 'forgetPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.forgetPassword();
        }
      });
  }

  @Override public void unbind(T target) {
    target.vAccount = null;
    target.vPassword = null;
    target.vLogin = null;
  }
}
