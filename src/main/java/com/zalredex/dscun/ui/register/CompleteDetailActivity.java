/*
 * Registration step where the user fills in detail fields in the inherited vDetailInfo list. The
 * list shows a warning header and uses a DetailAdapter built on mUser's complete info. next()
 * moves on only when the user data is complete and an avatar is set. Back asks for confirmation,
 * and confirming goes to the login screen.
 */
package com.zalredex.dscun.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.register.adapter.DetailAdapter;
import com.zalredex.dscun.ui.register.base.DetailActivity;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 补全资料
 */
public class CompleteDetailActivity extends DetailActivity implements ISimpleDialogListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "注册", 0, "下一步");

        // Inflated with vDetailInfo as parent but attachToRoot false, so the header gets the
        // list's layout params and is attached only by addHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.complete_detail_warning, vDetailInfo, false);
        vDetailInfo.addHeaderView(header);
    }

    private void initData() {
        mInfo = mUser.getCompleteInfo();
        mAdapter = new DetailAdapter(this, mInfo);
        vDetailInfo.setAdapter(mAdapter);
    }

    @OnClick(R.id.next)
    public void next() {
        // updateUser runs before the check, so complete() sees whatever it writes into mUser from
        // mInfo.
        updateUser(mUser, mInfo);
        if (!mUser.complete() || mAvatar == null) {
            ToastUtil.show(this, "资料不完整");
            return;
        }
        JumpUtil.goShowInfo(this, mUser, ShowInfoActivity.REG_TYPE_COMPLETE, mAvatar);
    }

    @Override
    protected boolean onBack() {
        // Returning true after showing the dialog means back does not close the screen directly;
        // the user's choice decides.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("是否退出注册").setPositiveButtonText
                ("确定").setNegativeButtonText("取消").show();
        return true;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Skips navigation if the activity is no longer active when the dialog callback arrives.
        if (!isActive()) {
            return;
        }
        JumpUtil.goLogin(this);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
