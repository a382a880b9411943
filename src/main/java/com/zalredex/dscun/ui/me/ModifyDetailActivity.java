/*
 * Lets the signed-in user edit their profile on the shared detail screen. It fills mInfo with the
 * user's editable fields and shows them through DetailAdapter. The next button writes the edits
 * back with updateUser and opens the info display only when the profile is complete.
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;

import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.register.ShowInfoActivity;
import com.zalredex.dscun.ui.register.adapter.DetailAdapter;
import com.zalredex.dscun.ui.register.base.DetailActivity;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;

/**
 * 更新用户信息界面
 */
public class ModifyDetailActivity extends DetailActivity {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        initView();
        initData();
    }

    //设置标题栏
    private void initView() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "修改", 0, "下一步");
    }

    //获取用户的可修改信息，设置Adapter
    private void initData() {
        mInfo = mUser.getModifyInfo();
        mAdapter = new DetailAdapter(this, mInfo);
        vDetailInfo.setAdapter(mAdapter);
    }

    //下一步的点击事件，更新用户信息，资料完整时跳转至信息展示界面
    @OnClick(R.id.next)
    protected void onNext() {
        updateUser(mUser, mInfo);

        // An incomplete profile keeps the user on this screen with a toast, but the edits are
        // already written into mUser.
        if (mUser.complete()) {
            JumpUtil.goShowInfo(this, mUser, ShowInfoActivity.REG_TYPE_MODIFY, mAvatar);
        } else {
            ToastUtil.show(this, "资料不完整");
        }
    }
}
