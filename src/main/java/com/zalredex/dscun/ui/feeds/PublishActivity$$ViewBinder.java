/*
 * Wires a PublishActivity to its compose layout. The text field forwards each edit to
 * OnTextChanged, the image grid forwards item clicks to onItemClick, and the next view routes taps
 * to publishPre0. unbind clears the three view fields after the base binder has released its own.
 */
package com.zalredex.dscun.ui.feeds;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class PublishActivity$$ViewBinder<T extends PublishActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // Only onTextChanged is forwarded; the before and after callbacks do nothing, so the
        // activity sees the full current text after each edit.
        view = finder.findRequiredView(source, R.id.text, "field 'vText' and method 'OnTextChanged'");
        target.vText = finder.<EditText>castView(view, R.id.text, "field 'vText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable p0) {
            }

            @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.OnTextChanged(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_tips, "field 'vTextTips'");
        target.vTextTips = finder.<TextView>castView(view, R.id.text_tips, "field 'vTextTips'");
        // Grid clicks pass the raw AdapterView arguments, so the activity reads the tapped item
        // through parent.getAdapter().
        view = finder.findRequiredView(source, R.id.image, "field 'vImage' and method 'onItemClick'");
        target.vImage = finder.<GridView>castView(view, R.id.image, "field 'vImage'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(
                    AdapterView<?> p0,
                    View p1,
                    int p2,
                    long p3
            ) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        // The next view is looked up only to attach its listener and is never stored in a field,
        // so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.next, "method 'publishPre0'");
        // Butter Knife's debouncing listener ignores a second tap that comes right after the
        // first, so a double tap does not open two confirm dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.publishPre0();
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.vText = null;
        target.vTextTips = null;
        target.vImage = null;
    }
}
