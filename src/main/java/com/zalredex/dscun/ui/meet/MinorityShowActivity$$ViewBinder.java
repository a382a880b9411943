/*
 * Binds MinorityShowActivity's avatar grid and description text to peer_avatar and peer_desc and
 * nulls both on unbind; with no parent binder these are the only fields it touches.
 */
package com.zalredex.dscun.ui.meet;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class MinorityShowActivity$$ViewBinder<T extends com.zalredex.dscun.ui.meet.MinorityShowActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        View view;
        // The lookup fails with the named field in its message if the id is missing; the cast then
        // gives the field's own type, here a GridView.
        view = finder.findRequiredView(source, R.id.peer_avatar, "field 'vPeerAvatar'");
        target.vPeerAvatar = finder.castView(view, R.id.peer_avatar, "field 'vPeerAvatar'");
        view = finder.findRequiredView(source, R.id.peer_desc, "field 'vPeerDesc'");
        target.vPeerDesc = finder.castView(view, R.id.peer_desc, "field 'vPeerDesc'");
    }

    @Override
    public void unbind(T target) {

        target.vPeerAvatar = null;
        target.vPeerDesc = null;
    }
}
