/*
 * Wires AboutActivity's layout into its fields. The version and build-signature text views are
 * found by ID and cast into the target. The protocol view gets a debounced click listener that
 * calls onProtocol. unbind clears the two view fields after the parent has cleared its own.
 */
package com.zalredex.dscun.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws, naming the field in the message, if the layout lacks this ID.
    view = finder.findRequiredView(source, R.id.version_name, "field 'vVersionName'");
    target.vVersionName = finder.castView(view, R.id.version_name, "field 'vVersionName'");
    view = finder.findRequiredView(source, R.id.build_signature, "field 'vBuildSignature'");
    target.vBuildSignature = finder.castView(view, R.id.build_signature, "field 'vBuildSignature'");
    view = finder.findRequiredView(source, R.id.protocol, "method 'onProtocol'");
    // The debouncing listener drops rapid repeat taps, so onProtocol is not fired twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onProtocol();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vVersionName = null;
    target.vBuildSignature = null;
  }
}
