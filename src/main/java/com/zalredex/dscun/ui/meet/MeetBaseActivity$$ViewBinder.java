/*
 * Chains to the BaseActivity binder, then binds MeetBaseActivity's countdown text to the
 * remain_time view and clears it on unbind; the MajorityLove and MinorityWait binders extend this
 * one, so those screens get vRemainTime bound too.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;

public class MeetBaseActivity$$ViewBinder<T extends com.zalredex.dscun.ui.meet.MeetBaseActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.remain_time, "field 'vRemainTime'");
        target.vRemainTime = finder.castView(view, R.id.remain_time, "field 'vRemainTime'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.vRemainTime = null;
    }
}
