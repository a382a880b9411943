package com.zalredex.dscun.ui.meet.adapter;

import android.app.Activity;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetUser;

import java.util.List;

/**
 * Grid of the room's supporters as avatar plus name: the member rows in a grid cell. getItem gives
 * the MeetUser, which the chat profile opens in the user info dialog.
 */
public class MinorityChatAvatarAdapter extends MajorityChatMemberAdapter {
    /**
     * minority_avatar_adapter must carry R.id.avatar and R.id.name of the same view types as the
     * list row.
     */
    public MinorityChatAvatarAdapter(Activity context, List<MeetUser> users) {
        super(context, users, R.layout.minority_avatar_adapter);
    }
}
