/*
 * A row showing a guest's referee avatar and name, or nothing for guests of type 1. Every
 * constructor stores the context before calling initView, since inflate uses mContext; initView
 * then binds the fields. hide and show toggle the inner container, not this layout itself.
 */
package com.zalredex.dscun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.service.AvatarLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class RefereeView extends RelativeLayout {

    private Context mContext;

    @Bind(R.id.referee_container)
    RelativeLayout vContainer;
    @Bind(R.id.referee_avatar)
    CircleImageView vAvatar;
    @Bind(R.id.referee_name)
    TextView vName;

    public RefereeView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public RefereeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public RefereeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void initView() {
        inflate(mContext, R.layout.referee_view, this);

        ButterKnife.bind(this);
    }

    public void hide() {
        vContainer.setVisibility(View.GONE);
    }

    public void show() {
        vContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Type 1 hides the container. Any other type shows it and loads the avatar by the referee id,
     * so a view hidden for one guest is shown again for the next.
     */
    public void updateView(GuestUser guest) {
        if(guest.getType() == 1){
            vContainer.setVisibility(View.GONE);
        } else {
            vContainer.setVisibility(View.VISIBLE);

            AvatarLoader.load(guest.getRefereeID(), mContext, vAvatar);

            vName.setText(guest.getRefereeName());
        }
    }
}
