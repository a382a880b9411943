/*
 * Shows a guest's basic profile. A GuestUser parcelled into the intent is drawn as a header row
 * with avatar, name and a sex or system icon, above a list built from the user's info entries.
 * onCreate reads the parcel, then sets the title, then builds the list, so the intent must carry
 * the user under INPUT_PARAM_USER.
 */
package com.zalredex.dscun.ui.feeds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.GuestInfo;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.ui.feeds.adapter.GuestInfoAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GuestDetailActivity extends BaseActivity {

    public static final String INPUT_PARAM_USER   = "user";

    @Bind(R.id.info)
    ListView vInfo;
    private GuestUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_detail_activity);

        initParam();
        initTitle();
        initView();
    }

    private void initParam() {
        // No null check follows, and initView reads mUser at once.
        mUser = getIntent().getParcelableExtra(INPUT_PARAM_USER);
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "基本资料", 0, null);
    }

    private void initView() {
        // Inflating with vInfo as parent but attach false gives the header list layout params
        // without adding it as a child; addHeaderView adds it below.
        View vGuestProfile = LayoutInflater.from(this).inflate(R.layout.guest_detail_avatar, vInfo, false);
        CircleImageView vAvatar = ButterKnife.findById(vGuestProfile, R.id.avatar);
        TextView vName = ButterKnife.findById(vGuestProfile, R.id.name);
        ImageView vSex = ButterKnife.findById(vGuestProfile, R.id.sex);

        AvatarLoader.load(mUser.getId(), this, vAvatar);
        vName.setText(mUser.getName());
        // Type 0 chooses by sex string: "male" gets the male icon and any other value gets the
        // female icon, while any nonzero type gets the system icon.
        if (mUser.getType() == 0) {
            //普通用户
            if (mUser.getSex().equals("male"))
                vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_male));
            else
                vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_female));
        } else {
            //系统用户
            vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_system));
        }
        // The header is added before setAdapter, which older ListView versions require.
        vInfo.addHeaderView(vGuestProfile);

        // The list rows come from toGuestInfo on the same user object the header was built from.
        List<GuestInfo> info = mUser.toGuestInfo();
        GuestInfoAdapter adapter = new GuestInfoAdapter(this, info);
        vInfo.setAdapter(adapter);
    }
}
