/*
 * Fills HomeActivity's view fields and click handlers from the inflated layout, and clears those
 * fields again on unbind. bind first lets the base binder run, then looks up each id, stores the
 * five badge and icon views plus the feeds frame, and routes clicks on five ids to goFeeds,
 * goMeet, goMe, goNews and goPublish. unbind mirrors bind by calling the base unbind first and
 * then nulling the same six fields.
 */
package com.zalredex.dscun.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class HomeActivity$$ViewBinder<T extends HomeActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Lets BaseActivity$$ViewBinder bind whatever it binds for the base type before this
        // subclass's own fields.
        super.bind(finder, target, source);

        View view;
        // The quoted description only feeds the error ButterKnife raises when the id is absent or
        // of the wrong type, so a layout without one of these views fails here instead of leaving
        // a null field.
        view = finder.findRequiredView(source, R.id.feeds_image, "field 'vFeedsImage'");
        target.vFeedsImage = finder.castView(view, R.id.feeds_image, "field 'vFeedsImage'");
        view = finder.findRequiredView(source, R.id.me_image, "field 'vMeImage'");
        target.vMeImage = finder.castView(view, R.id.me_image, "field 'vMeImage'");
        view = finder.findRequiredView(source, R.id.tab, "field 'vTab'");
        target.vTab = finder.castView(view, R.id.tab, "field 'vTab'");
        view = finder.findRequiredView(source, R.id.tab_news_red_dot, "field 'vNewsRedDot'");
        target.vNewsRedDot = finder.castView(view, R.id.tab_news_red_dot, "field 'vNewsRedDot'");
        view = finder.findRequiredView(source, R.id.tab_message_red_dot, "field 'vMessageRedDot'");
        target.vMessageRedDot = finder.castView(view, R.id.tab_message_red_dot, "field 'vMessageRedDot'");
        // feeds_frame is both kept as a field and given a click handler, hence the combined
        // description; HomeActivity also puts a touch listener on this same view for double taps.
        view = finder.findRequiredView(source, R.id.feeds_frame, "field 'vFeedsFrame' and method 'goFeeds'");
        target.vFeedsFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goFeeds();
            }
        });
        // meet, me_frame, back and next only get click handlers, so no field is stored for them
        // and unbind has nothing to clear for these.
        view = finder.findRequiredView(source, R.id.meet, "method 'goMeet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goMeet();
            }
        });
        view = finder.findRequiredView(source, R.id.me_frame, "method 'goMe'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goMe();
            }
        });
        view = finder.findRequiredView(source, R.id.back, "method 'goNews'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goNews();
            }
        });
        view = finder.findRequiredView(source, R.id.next, "method 'goPublish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goPublish();
            }
        });
    }

    /**
     * Only the six fields are cleared; the debounced click listeners set in bind stay attached to
     * their views.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.vFeedsImage = null;
        target.vMeImage = null;
        target.vTab = null;
        target.vNewsRedDot = null;
        target.vMessageRedDot = null;
        target.vFeedsFrame = null;
    }
}
