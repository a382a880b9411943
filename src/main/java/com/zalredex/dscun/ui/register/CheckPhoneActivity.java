/*
 * First step of password recovery: checks the typed phone number with the inherited checkPhone.
 * When PhoneActivity reports success through onCheckSucc, it opens the change-password screen and
 * passes the number along.
 */
package com.zalredex.dscun.ui.register;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.register.base.PhoneActivity;
import com.zalredex.dscun.util.JumpUtil;

/**
 * 找回密码：检查手机号
 */
public class CheckPhoneActivity extends PhoneActivity {

    @Bind(R.id.phone)
    EditText vPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so vPhone exists before requestFocus below.
        setContentView(R.layout.register_forget_password_activity);
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "找回密码", 0, null);

        vPhone.requestFocus();
    }

    @OnClick(R.id.next_step)
    public void next() {
        String phone = vPhone.getText().toString();
        checkPhone(phone);
    }

    @Override
    protected void onCheckSucc() {
        JumpUtil.goChangePassword(CheckPhoneActivity.this, vPhone.getText().toString());
    }

}
