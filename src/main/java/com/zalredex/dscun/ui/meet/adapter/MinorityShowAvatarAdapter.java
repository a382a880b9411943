package com.zalredex.dscun.ui.meet.adapter;

import android.app.Activity;

import com.zalredex.dscun.bean.meet.MeetUser;

import java.util.List;

/**
 * The supporters the leading user is about to meet. Same grid as in the chat.
 */
public class MinorityShowAvatarAdapter extends MinorityChatAvatarAdapter {
    /**
     * Adds nothing to the parent but a separate type; layout and binding are those of the chat
     * grid.
     */
    public MinorityShowAvatarAdapter(Activity context, List<MeetUser> users) {
        super(context, users);
    }
}
