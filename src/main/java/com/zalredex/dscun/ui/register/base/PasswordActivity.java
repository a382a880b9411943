/*
 * Base screen where a phone number receives a verification code and a password is chosen. onCreate
 * reads the phone from the intent and sends the code at once. A successful send starts a countdown
 * that disables the resend button until it ends. next checks the two password fields locally.
 * verifyCode then asks the server to check the code, and on success passes the password to
 * onVcodeSucc, an empty protected hook.
 */
package com.zalredex.dscun.ui.register.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.RetCode;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {
    protected String mPhone;

    @Bind(R.id.vcode)
    EditText vVCode;
    /**
     * 60 000 ms counted down in 1000 ms ticks.
     */
    private static final int UB_OVER = 60*1000;
    private static final int UB_TICK = 1000;
    private UBTimer mUBTimer;
    @Bind(R.id.resend)
    Button vResend;

    @Bind(R.id.password1)
    EditText vPassword1;
    @Bind(R.id.password2)
    EditText vPassword2;

    /**
     * Results of checkPassword. next maps each error to its own toast.
     */
    public static final int PASS_OK = 0;
    public static final int PASS_ERR_LEN_LESS = 1;
    public static final int PASS_ERR_LEN_MORE = 2;
    public static final int PASS_ERR_NOT_MATCH = 3;
    public static final int PASS_ERR_NOT_ALP_NUM = 4;

    /**
     * Inclusive bounds: lengths 6 through 20 pass.
     */
    public static final int PASS_MIN_LEN = 6;
    public static final int PASS_MAX_LEN = 20;

    public final static String KEY_PHONE = "phone";


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_vcode_activity);
        initParam();
        initView();

        sendVCode();
    }

    private void initParam(){
        Intent intent = getIntent();
        mPhone = intent.getStringExtra(PasswordActivity.KEY_PHONE);
    }

    private void initView(){
        vVCode.requestFocus();

        // Created here but not started. It starts only after a send succeeds.
        mUBTimer = new UBTimer(UB_OVER, UB_TICK);

    }

    @OnClick(R.id.resend)
    public void resend(){
        // The first send from onCreate shows no dialog; a resend does. Both response paths hide
        // it.
        showLoadingDialog();
        sendVCode();
    }

    private void sendVCode(){
        JSONObject requestJson = new JSONObject();
        try {
            // The phone goes into the JSON body as tel. If put fails, nothing is sent.
            requestJson.put("tel", mPhone);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        ExVolleyRequest req = new ExVolleyRequest(this,
                DateUtil.getServerTime(),
                HttpUtil.VCODE,
                Request.Method.POST,
                HttpUtil.VCODE,
                requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // Starting the countdown only on success leaves resend clickable after a
                        // failed send.
                        mUBTimer.start();
                    }
                }, new ExVolleyRequest.ExVolleyError() {
            @Override
            public void onError(int errorcode, int code, String msg) {
                hideLoadingDialog();
                // Only GET_VERIFY_CODE_ERROR gets its own message. Every other code shows the
                // network-error toast.
                switch (code) {
                    case RetCode.GET_VERIFY_CODE_ERROR:
                        ToastUtil.show(PasswordActivity.this, "发送验证码失败，请重新获取");
                        break;
                    default:
                        ToastUtil.show(PasswordActivity.this, "网络异常");
                        break;
                }
            }
        });
        HttpUtil.sendJsonRequest(req, this);
    }

    /**
     * Inner class so it can reach vResend. onDestroy cancels it.
     */
    public class UBTimer extends CountDownTimer{

        public UBTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            vResend.setClickable(false);
            // Whole seconds, truncated: 59 400 ms shows 59.
            vResend.setText("重新获取(" + millisUntilFinished/1000 + ")");
            vResend.setTextColor(getResources().getColor(R.color.send_vcode_invalid));
        }

        @Override
        public void onFinish() {
            vResend.setClickable(true);
            vResend.setText("重新获取");
            vResend.setTextColor(getResources().getColor(R.color.send_vcode_normal));
        }
    }

    @OnClick(R.id.next_step)
    public void next(){
        // Any password error stops here with a toast. Only PASS_OK reaches verifyCode.
        switch (checkPassword()){
            case PASS_ERR_LEN_LESS:
                ToastUtil.show(this, "密码位数少于" + PASS_MIN_LEN);
                return;
            case PASS_ERR_LEN_MORE:
                ToastUtil.show(this, "密码位数多于" + PASS_MAX_LEN);
                return;
            case PASS_ERR_NOT_MATCH:
                ToastUtil.show(this, "两次输入的密码不相同");
                return;
            case PASS_ERR_NOT_ALP_NUM:
                ToastUtil.show(this, "密码只能使用数字和字母");
                return;
            case PASS_OK:
                break;
        }

        verifyCode();

    }

    private int checkPassword(){
        String pwd1 = vPassword1.getText().toString();
        String pwd2 = vPassword2.getText().toString();

        // Check order decides which single error is reported. For example, "abc" against "abd"
        // reports a mismatch, not too short.
        if(!pwd1.equals(pwd2))
            return PASS_ERR_NOT_MATCH;

        if(pwd1.length() < PASS_MIN_LEN)
            return PASS_ERR_LEN_LESS;

        if(pwd1.length() > PASS_MAX_LEN)
            return PASS_ERR_LEN_MORE;

        // Checked last, so an over-long password with symbols reports the length error.
        if(!Util.isAlphaNumeric(pwd1))
            return PASS_ERR_NOT_ALP_NUM;

        return PASS_OK;
    }

    public void verifyCode(){
        if(vVCode.getText().toString().isEmpty()){
            ToastUtil.show(this, "验证码为空");
            return;
        }

        // Phone and code fill the URL template. Only the code is URI-encoded.
        String url = HttpUtil.VPHONE.replace("{telephone}", mPhone);
        url = url.replace("{code}", Uri.encode(vVCode.getText().toString()));
        ExVolleyRequest req = new ExVolleyRequest(this,
                DateUtil.getServerTime(),
                HttpUtil.VPHONE,
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // The first password field is read when the response arrives.
                        onVcodeSucc(vPassword1.getText().toString());

                    }
                }, new ExVolleyRequest.ExVolleyError() {
            @Override
            public void onError(int errorcode, int code, String msg) {
                hideLoadingDialog();
                switch (code) {
                    case RetCode.VERIFY_CODE_ERROR:
                        ToastUtil.show(PasswordActivity.this, "验证码错误");
                        break;
                    default:
                        ToastUtil.show(PasswordActivity.this, "网络异常");
                        break;
                }
            }
        });
        // Shown after the empty-code check, so that early return opens no dialog.
        showLoadingDialog();
        HttpUtil.sendJsonRequest(req, this);
    }

    protected void onVcodeSucc(String password){
        // Empty hook, called with the first password field after the code is accepted.
        return;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops further ticks from updating vResend after the activity is destroyed.
        mUBTimer.cancel();
    }
}
