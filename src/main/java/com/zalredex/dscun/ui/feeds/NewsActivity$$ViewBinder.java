/*
 * Connects a NewsActivity to its news list view: bind looks up the view with id news, stores it in
 * vNews and forwards each row click to the activity's onItemClick. unbind clears vNews after the
 * base binder has released its own fields.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;
import com.zalredex.dscun.view.BTLoadListView;

public class NewsActivity$$ViewBinder<T extends NewsActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so inherited view fields are set before this class adds its
        // own.
        super.bind(finder, target, source);

        View view;
        // findRequiredView puts the field and method names into the message it reports if the view
        // is absent from the layout.
        view = finder.findRequiredView(source, R.id.news, "field 'vNews' and method 'onItemClick'");
        target.vNews = finder.<BTLoadListView>castView(view, R.id.news, "field 'vNews'");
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
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.vNews = null;
    }
}
