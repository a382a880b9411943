/*
 * Shows one user's avatar full screen, with zoom handling from PhotoViewAttacher. onCreate sets
 * the layout, reads the user ID from the launching intent, then loads the avatar into the bound
 * ImageView and attaches the zoom handler. Tapping the photo leaves the screen through the same
 * path as the back key.
 */
package com.zalredex.dscun.ui.feeds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.ui.base.BaseActivity2;
import com.zalredex.dscun.util.JumpUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AvatarViewActivity extends BaseActivity2 {

    @Bind(R.id.avatar)
    ImageView vAvatar;
    private PhotoViewAttacher mAttacher;

    private Long mUserID;

    public final static String USER_ID = "user_id";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avatar_view_activity);

        initParam();

        initView();
    }

    private void initParam() {
        // A missing USER_ID extra yields 0, which is passed on to AvatarLoader unchanged.
        mUserID = getIntent().getLongExtra(USER_ID, 0);
    }

    private void initView() {
        AvatarLoader.load(mUserID, this, vAvatar);
        mAttacher = new PhotoViewAttacher(vAvatar);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JumpUtil.fadeIn(AvatarViewActivity.this);
        finish();
    }
}
