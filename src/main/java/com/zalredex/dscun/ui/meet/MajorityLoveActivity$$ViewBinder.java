/*
 * Connects MajorityLoveActivity's four view fields to the views with the matching ids, after the
 * MeetBaseActivity binder has bound vRemainTime, and clears them again on unbind.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MajorityLoveActivity$$ViewBinder<T extends com.zalredex.dscun.ui.meet.MajorityLoveActivity>
        extends com.zalredex.dscun.ui.meet.MeetBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent binder runs first, so the inherited countdown field is filled before the
        // fields declared here.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.tips, "field 'vTips'");
        target.vTips = finder.castView(view, R.id.tips, "field 'vTips'");
        view = finder.findRequiredView(source, R.id.profile, "field 'vProfile'");
        target.vProfile = finder.castView(view, R.id.profile, "field 'vProfile'");
        view = finder.findRequiredView(source, R.id.rating, "field 'vRatingBar'");
        target.vRatingBar = finder.castView(view, R.id.rating, "field 'vRatingBar'");
        view = finder.findRequiredView(source, R.id.comment, "field 'vComment'");
        target.vComment = finder.castView(view, R.id.comment, "field 'vComment'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Each field bound above is nulled so the activity keeps no view references after unbind;
        // super.unbind clears the inherited one.
        target.vTips = null;
        target.vProfile = null;
        target.vRatingBar = null;
        target.vComment = null;
    }
}
