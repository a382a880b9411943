/*
 * A layout that shows one room's heart record: a room label coloured by sex, the latest attendance
 * time, a heart count, and a grid of hearts. initView inflates love_heart, binds the five fields
 * with ButterKnife and backs the GridView with an adapter over mHearts. updateView refills that
 * list and notifies the adapter.
 */
package com.zalredex.dscun.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.MyLove;
import com.zalredex.dscun.ui.me.adapter.LoveHeartAdapter;
import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LoveHeartView extends RelativeLayout {
    @Bind(R.id.room_name) TextView vRoomName;
    @Bind(R.id.time) TextView vTime;
    @Bind(R.id.heart_num) TextView vHeartNum;
    @Bind(R.id.tips) TextView vTips;
    @Bind(R.id.heart) GridView vHeart;
    
    private LoveHeartAdapter mAdapter;
    /**
     * The same list object is passed to the adapter, so it must be changed in place rather than
     * replaced.
     */
    private List<MyLove.Heart> mHearts;

    private Context mContext;

    public LoveHeartView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public LoveHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public LoveHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.love_heart, this);
        // Binding runs after inflation, since the bound ids exist only once love_heart is inflated
        // into this view.
        ButterKnife.bind(this);
        mHearts = new ArrayList<MyLove.Heart>();
        // The context must be an Activity, or this cast throws ClassCastException.
        mAdapter = new LoveHeartAdapter((Activity) mContext, mHearts);
        vHeart.setAdapter(mAdapter);
    }

    public void updateView(MyLove.Result result, String roomSex) { // 更新UI
        // Any roomSex other than "male", including other casing, takes the second branch; roomSex
        // and result.getHearts() must not be null.
        if (roomSex.equals("male")) {
            vRoomName.setTextColor(getResources().getColor(R.color.gg_room_name));
            vRoomName.setText("GG房间");
        } else {
            vRoomName.setTextColor(getResources().getColor(R.color.mm_room_name));
            vRoomName.setText("MM房间");
        }

        if (result.getTime() == null) {
            // INVISIBLE keeps the time row's space, so the layout does not shift when no time is
            // given.
            vTime.setVisibility(INVISIBLE);
        } else {
            vTime.setVisibility(VISIBLE);
            vTime.setText("最近一次参加时间: " + DateUtil.getSDateYMD(result.getTime()));
        }

        if (result.getHearts().size() == 0) {
            vTips.setVisibility(VISIBLE);
            vHeartNum.setText("收到0颗");
            vHeart.setVisibility(GONE);
        } else {
            vTips.setVisibility(GONE);
            vHeart.setVisibility(VISIBLE);
            vHeartNum.setText("收到"+result.getHearts().size()+"颗");
            // Clearing and refilling the shared list, then notifying, lets the adapter redraw the
            // grid without being rebuilt.
            mHearts.clear();
            mHearts.addAll(result.getHearts());
            mAdapter.notifyDataSetChanged();
        }
    }
}
