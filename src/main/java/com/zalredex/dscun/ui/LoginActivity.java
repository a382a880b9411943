/*
 * Login screen. The login button is enabled only while both the account and password fields are
 * non-empty. A login attempt checks the account as a mobile number before passing the credentials
 * to the bound service. A LoginEvent then either goes home or shows an error toast. The last used
 * phone number is prefilled from preferences, and the screen listens on the EventBus only between
 * onResume and onPause.
 */
package com.zalredex.dscun.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pgyersdk.update.PgyUpdateManager;
import com.zalredex.dscun.R;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.base.DServiceActivity2;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;

public class LoginActivity extends DServiceActivity2 {

    @Bind(R.id.account)
    EditText vAccount;
    @Bind(R.id.password)
    EditText vPassword;
    @Bind(R.id.login)
    Button vLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Views must be bound before initView, which reads and writes them. The click listener set
        // during binding also makes the login button clickable, and initView then undoes that.
        ButterKnife.bind(this);

        initView();

        PgyUpdateManager.register(this);
    }

    private void initView() {
        updateButton(false);

        // Setting the account text fires textChanged, but the button stays disabled because the
        // password is still empty.
        String lastAccount = SPUtil.getLastUserTel();
        if (lastAccount != null && !lastAccount.equals("")) {
            vAccount.setText(lastAccount);
            vPassword.requestFocus();
        }
    }

    @OnTextChanged({R.id.account, R.id.password})
    public void textChanged(CharSequence s) {
        // Both fields share this handler, so it ignores s and rechecks both fields: account "a"
        // with an empty password gives false.
        if (vAccount.getText().length() > 0 && vPassword.getText().length() > 0) {
            updateButton(true);
        } else {
            updateButton(false);
        }
    }

    private void updateButton(boolean clickAble) {
        if (clickAble) {
            vLogin.setTextColor(Color.parseColor("#ffffff"));
            vLogin.setClickable(true);
        } else {
            vLogin.setTextColor(Color.parseColor("#b9b9b9"));
            vLogin.setClickable(false);
        }
    }

    @OnClick(R.id.login)
    public void login() {
        String account = vAccount.getText().toString();
        String password = vPassword.getText().toString();
        // Rechecks for empty fields even though the button is normally unclickable then; the toast
        // reads "account or password cannot be empty".
        if (account.length() == 0 || password.length() == 0) {
            ToastUtil.show(this, "帐号或密码不能为空");
        } else if (!Util.isMobileNumber(account)) {
            ToastUtil.show(this, "手机号无效");
        } else {
            // The dialog stays up until onEventMainThread hides it.
            showLoadingDialog();
            mService.login(account, password);
        }
    }

    /**
     * EventBus calls this on the main thread for each LoginEvent posted while the activity is
     * registered. On failure, codes 1 to 3 show the network message with the code appended, so
     * error 2 shows "网络异常2". Code 0 shows the wrong username or password message, and any other
     * code shows nothing.
     */
    public void onEventMainThread(LoginEvent event) {
        hideLoadingDialog();
        if (event.getRet() == LoginEvent.SUCC) {
            // Closes this screen so it is not left behind the home screen.
            finish();
            JumpUtil.goHome(this, HomeActivity.FEEDS_VIEW);
        } else {
            switch (event.getError()) {
                case LoginEvent.ERR_UNAME_PASS:
                    ToastUtil.show(this, "用户名或密码错误");
                    break;
                case LoginEvent.ERR_NETWORK:
                case LoginEvent.ERR_REPORT_LEAN_CLOUD_IID:
                case LoginEvent.ERR_REPORT_DSCUN_IID:
                    ToastUtil.show(this, "网络异常" + event.getError());
                    break;
            }
        }
    }

    @OnClick(R.id.register)
    public void register() {
        JumpUtil.goRegister(this);
    }

    @OnClick(R.id.forget_password)
    public void forgetPassword() {
        JumpUtil.goForgetPassword(this);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through JumpUtil.goDesk instead of finishing this screen.
        JumpUtil.goDesk(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startEventCenter checks isRegistered, so repeating the onCreate registration here does
        // nothing extra. Pausing unregisters, so events posted while paused do not reach this
        // screen.
        startEventCenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopEventCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and undoes the update manager registration made in
        // onCreate.
        ButterKnife.unbind(this);
        PgyUpdateManager.unregister();
    }
}
