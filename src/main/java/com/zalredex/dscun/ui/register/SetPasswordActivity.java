/*
 * Registration step that sets a password. It reads the RegisterUser from the intent under
 * KEY_REG_USER. When the PasswordActivity flow supplies a password, it stores it in the user and
 * opens the complete-detail screen. Back asks for confirmation, and confirming jumps to login.
 */
package com.zalredex.dscun.ui.register;

import android.os.Bundle;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.ui.register.base.PasswordActivity;
import com.zalredex.dscun.util.JumpUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 注册：设置密码
 */
public class SetPasswordActivity extends PasswordActivity implements ISimpleDialogListener {
    /**
     * Intent extra key under which callers must put the RegisterUser parcelable.
     */
    public static final String KEY_REG_USER = "register_user";

    private RegisterUser mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the launching intent lacks the extra.
        mUser = getIntent().getParcelableExtra(KEY_REG_USER);

        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "注册", 0, null);
    }

    @Override
    protected void onVcodeSucc(String password) {
        // The password goes into the same RegisterUser that is passed on, so later steps carry the
        // phone and the password together.
        mUser.setPassword(password);
        JumpUtil.goCompleteDetail(this, mUser);
    }

    @Override
    protected boolean onBack() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("是否退出注册").setPositiveButtonText
                ("确定").setNegativeButtonText("取消").show();
        return true;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Ignores the confirmation once the activity is no longer active.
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
