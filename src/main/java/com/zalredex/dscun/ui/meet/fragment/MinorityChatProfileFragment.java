/*
 * Adds a grid of room members to the chat profile screen and opens a user info dialog when one is
 * tapped. After the base class has set up the timer, the ViewStub is inflated and the grid is
 * filled from mRoom.getSupport(). A tapped item's MeetUser feeds DialogFactory.userInfoDialog.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.ui.meet.adapter.MinorityChatAvatarAdapter;
import com.zalredex.dscun.util.DialogFactory;

public class MinorityChatProfileFragment extends MeetChatProfileFragment implements AdapterView.OnItemClickListener {
    /**
     * A ViewStub removes itself from its parent on inflate, so initProfile can inflate it only
     * once per created view.
     */
    @Bind(R.id.minority_chat_profile) ViewStub vUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so mRoom has been read from the arguments and the timer started before
        // the grid is filled.
        initProfile();
    }

    private void initProfile() {
        vUserInfo.inflate();
        // The grid is looked up in the activity's view hierarchy, not in this fragment's view, so
        // the inflated stub must be attached by this point.
        GridView vPeerInfo = ButterKnife.findById(getActivity(), R.id.grid_view);
        vPeerInfo.setOnItemClickListener(this);

        MinorityChatAvatarAdapter adapter = new MinorityChatAvatarAdapter(getActivity(),
                mRoom.getSupport());
        vPeerInfo.setAdapter(adapter);

        vPeerInfo.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the adapter item at the tapped position to MeetUser. This relies on the adapter
        // holding the users from mRoom.getSupport().
        MeetUser user = (MeetUser) parent.getAdapter().getItem(position);
        Dialog dialog = DialogFactory.userInfoDialog(getActivity(), user);
        dialog.show();
    }


}
