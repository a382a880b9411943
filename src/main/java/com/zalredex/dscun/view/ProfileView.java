/*
 * A card showing a user's avatar, name, sex icon, heart count and up to three key/value info rows.
 * It is filled from one of four sources: a bare user id, a guest, the current user or a meet user.
 * Each constructor inflates the layout and binds the fields. Each updateView overload then sets
 * padding and background colour before filling whatever parts its source supplies. The three key
 * and value text views are also kept in lists so rows can be filled by index.
 */
package com.zalredex.dscun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileView extends LinearLayout {

    /**
     * Vertical padding in dp that every updateView overload applies.
     */
    public final static int DFT_PADDING = 16;
    @Bind(R.id.container)
    LinearLayout vContainer;
    @Bind(R.id.avatar)
    CircleImageView vAvatar;
    @Bind(R.id.username_frame)
    LinearLayout vNameFrame;
    @Bind(R.id.username)
    TextView vName;
    @Bind(R.id.sex)
    ImageView vSex;
    @Bind(R.id.heart_num)
    ImageView vHeartNum;
    @Bind(R.id.info0_key)
    TextView vKey0;
    @Bind(R.id.info0_value)
    TextView vValue0;
    @Bind(R.id.info1_key)
    TextView vKey1;
    @Bind(R.id.info1_value)
    TextView vValue1;
    @Bind(R.id.info2_key)
    TextView vKey2;
    @Bind(R.id.info2_value)
    TextView vValue2;
    @Bind(R.id.arrow)
    ImageView vArrow;
    private Context mContext;
    /**
     * Index i holds row i's label view; vValue holds the matching value view at the same index.
     */
    private List<TextView> vKey;
    private List<TextView> vValue;

    public ProfileView(Context context) {
        super(context);
        this.initView(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Binding must come after inflate, and the lists must be built after binding, or they would
     * hold null views.
     */
    private void initView(Context context) {
        this.mContext = context;
        inflate(context, R.layout.profile_view, this);
        ButterKnife.bind(this);

        vKey = new ArrayList<>();
        vValue = new ArrayList<>();

        vKey.add(vKey0);
        vKey.add(vKey1);
        vKey.add(vKey2);

        vValue.add(vValue0);
        vValue.add(vValue1);
        vValue.add(vValue2);
    }

    public void hide() {
        vContainer.setVisibility(View.GONE);
    }

    public void show() {
        vContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only top and bottom are padded, both converted through Util.dip2px, while left and right are
     * set to 0. For example, setPadding(16) pads 16 dp above and below.
     */
    public void setPadding(int vertical) {
        vContainer.setPadding(0, Util.dip2px(mContext, vertical), 0, Util.dip2px(mContext, vertical));
    }

    public void setDrawable(Drawable drawable) {
        vContainer.setBackgroundDrawable(drawable);
    }

    /**
     * Only padding, colour and avatar change here; name, sex, hearts and info rows keep what they
     * last showed.
     */
    public void updateView(long uid, int color) {
        setPadding(DFT_PADDING);
        vContainer.setBackgroundColor(color);

        AvatarLoader.load(uid, mContext, vAvatar);
    }

    public void updateView(GuestUser guest, int color) {
        setPadding(DFT_PADDING);
        vContainer.setBackgroundColor(color);

        AvatarLoader.load(guest.getId(), mContext, vAvatar);

        // The name row is hidden for guests. A heart count of 1 or 2 picks the one- or two-heart
        // icon; any other count makes the icon INVISIBLE, which still keeps its space.
        vNameFrame.setVisibility(GONE);
        switch (guest.getHeartCount()) {
            case 1:
                vHeartNum.setVisibility(View.VISIBLE);
                vHeartNum.setImageDrawable(getResources().getDrawable(R.drawable.icon_heart));
                break;
            case 2:
                vHeartNum.setVisibility(View.VISIBLE);
                vHeartNum.setImageDrawable(getResources().getDrawable(R.drawable.icon_heart2));
                break;
            default:
                vHeartNum.setVisibility(View.INVISIBLE);
                break;
        }

        // Each key fills the next row, so the list must hold at most three keys, and rows beyond
        // the list's length keep their earlier text. A birthday key is shown under the age label,
        // with Util.getAge of the stored value.
        int i = 0;
        for (String key : guest.getKeyInfoList()) {
            if(key.equals("birthday")) {
                vKey.get(i).setText(User.getKeyName("age"));
                vValue.get(i).setText("" + Util.getAge(guest.get(key)));
            }
            else {
                vKey.get(i).setText(User.getKeyName(key));
                vValue.get(i).setText(guest.get(key));
            }
            i++;
        }
    }

    public void updateView(User me, int color) {
        setPadding(DFT_PADDING);
        vContainer.setBackgroundColor(color);

        // The id and avatar pair is handed to AvatarLoader.update before load is called for the
        // same id.
        AvatarLoader.update(me.getId(), me.getAvatar());
        AvatarLoader.load(me.getId(), mContext, vAvatar);

        vName.setText(me.getName());

        // Type 0 picks a male or female icon, with a null or non-male sex falling to female; any
        // other type shows the system icon.
        if(me.getType() == 0) {
            if(me.getSex() != null && me.getSex().equals("male"))
                vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_male));
            else
                vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_female));
        } else {
            vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_system));
        }

        // These local arrays shadow the list fields but hold the same three views. The info string
        // is comma-separated, so "birthday,height" fills rows 0 and 1.
        TextView[] vKey = new TextView[]{vKey0, vKey1, vKey2};
        TextView[] vValue = new TextView[]{vValue0, vValue1, vValue2};

        int i = 0;
        for (String key : me.getKeyInfo().split(",")) {
            if (key != null) {
                if(key.equals("birthday")) {
                    vKey[i].setText(User.getKeyName("age"));
                    vValue[i].setText("" + Util.getAge(me.get(key)));
                }
                else {
                    vKey[i].setText(User.getKeyName(key));
                    vValue[i].setText(me.get(key));
                }
                i++;
            }
        }
    }

    public void updateView(MeetUser user, int color) {
        setPadding(DFT_PADDING);
        vContainer.setBackgroundColor(color);

        AvatarLoader.update(user.getId(), user.getAvatar());
        AvatarLoader.load(user.getId(), mContext, vAvatar);

        vName.setText(user.getName());

        if(user.getSex().equals("male"))
            vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_male));
        else
            vSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_female));

        int i = 0;
        for (String key : user.getKeyInfoList()) {
            if(key.equals("birthday")) {
                vKey.get(i).setText(User.getKeyName("age"));
                vValue.get(i).setText("" + Util.getAge(user.getKeyInfo().get(key)));
            }
            else {
                vKey.get(i).setText(User.getKeyName(key));
                // Height and weight get a unit suffix, so a height of 175 shows as 175cm; other
                // keys show the raw value.
                switch(key) {
                    case "height":
                        vValue.get(i).setText(user.getKeyInfo().get(key) + "cm");
                        break;
                    case "weight":
                        vValue.get(i).setText(user.getKeyInfo().get(key) + "kg");
                        break;
                    default:
                        vValue.get(i).setText(user.getKeyInfo().get(key));
                }
            }
            i++;
        }

        // Only this overload hides the arrow, and no overload shows it again.
        vArrow.setVisibility(GONE);
    }
}
