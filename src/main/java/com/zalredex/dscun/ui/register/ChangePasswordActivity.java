/*
 * Second step of password recovery: takes a password from the PasswordActivity flow and posts it
 * with the phone number in mPhone to the server. A loading dialog is shown before the request is
 * sent, and both callbacks hide it. Success shows a toast and goes to the login screen. Any
 * failure shows one generic network-error toast.
 */
package com.zalredex.dscun.ui.register;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.register.base.PasswordActivity;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：修改密码
 */
public class ChangePasswordActivity extends PasswordActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.drawable.title_bar_back_arrow, "上一步", 0, "找回密码", 0, null);
    }

    @Override
    protected void onVcodeSucc(String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("tel", mPhone);
        } catch (JSONException e) {
            // If a put fails, only the stack trace is printed, and the request still goes out with
            // whichever fields were set.
            e.printStackTrace();
        }

        ExVolleyRequest request = new ExVolleyRequest(this, DateUtil.getServerTime(),
                HttpUtil.PASSWORD, Request.Method.POST, HttpUtil.PASSWORD, jsonObject, new
                Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                ToastUtil.show(ChangePasswordActivity.this, "修改密码成功");
                JumpUtil.goLogin(ChangePasswordActivity.this);
            }
        }, new ExVolleyRequest.ExVolleyError() {
            @Override
            public void onError(int status, int code, String msg) {
                // The status, code and msg values are ignored, so every error gives the same
                // message.
                hideLoadingDialog();
                ToastUtil.show(ChangePasswordActivity.this, "网络异常");
            }
        });
        // The dialog is shown before sending, so that either callback can hide it.
        showLoadingDialog();
        HttpUtil.sendJsonRequest(request, this);
    }
}
