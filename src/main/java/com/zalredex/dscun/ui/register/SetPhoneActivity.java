/*
 * First registration step: checks the typed phone number with the inherited checkPhone. When
 * onCheckSucc fires, it starts a new RegisterUser holding that number and opens the set-password
 * screen.
 */
package com.zalredex.dscun.ui.register;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.ui.register.base.PhoneActivity;
import com.zalredex.dscun.util.JumpUtil;

/**
 * 注册：检查手机号
 */
public class SetPhoneActivity extends PhoneActivity {

    @Bind(R.id.phone)
    EditText vPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone_activity);
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "注册", 0, null);

        vPhone.requestFocus();
    }

    @OnClick(R.id.next_step)
    public void checkInvited() {
        String phone = vPhone.getText().toString();
        checkPhone(phone);
    }

    @Override
    protected void onCheckSucc() {
        RegisterUser user = new RegisterUser();
        user.setTel(vPhone.getText().toString());
        // The number is passed both inside the user and as a separate argument, each read from the
        // field at callback time.
        JumpUtil.goSetPassword(SetPhoneActivity.this, user, vPhone.getText().toString());
    }

}
