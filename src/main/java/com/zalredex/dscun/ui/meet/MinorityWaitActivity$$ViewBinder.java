/*
 * Binds MinorityWaitActivity's tip text and avatar grid to the tips and avatar views after the
 * MeetBaseActivity binder has bound vRemainTime, and nulls them after the parent unbind runs.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MinorityWaitActivity$$ViewBinder<T extends com.zalredex.dscun.ui.meet.MinorityWaitActivity>
        extends com.zalredex.dscun.ui.meet.MeetBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.tips, "field 'vTips'");
        target.vTips = finder.castView(view, R.id.tips, "field 'vTips'");
        view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
        target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Only the fields declared on MinorityWaitActivity are cleared here; vRemainTime is
        // cleared by super.unbind.
        target.vTips = null;
        target.vAvatar = null;
    }
}
