/*
 * Checks a phone number locally, then queries the server with a GET on the PHONE template. When
 * the server accepts it, the empty onCheckSucc hook is called. A TELEPHONE_NOT_INVITED error jumps
 * to the not-invited screen, and any other error shows a network toast. Every response path hides
 * the loading dialog that the request started.
 */
package com.zalredex.dscun.ui.register.base;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.RetCode;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;

import org.json.JSONObject;

public class PhoneActivity extends BaseActivity{

    protected void checkPhone(final String phone){
        // An invalid number only shows a toast. No request or dialog starts.
        if(!Util.isMobileNumber(phone)){
            ToastUtil.show(this, "手机号无效");
        }
        else{
            // The number goes unencoded into the {telephone} slot.
            String url = HttpUtil.PHONE.replace("{telephone}", phone);
            ExVolleyRequest req = new ExVolleyRequest(this,
                    DateUtil.getServerTime(),
                    HttpUtil.PHONE,
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            hideLoadingDialog();
                            onCheckSucc();

                        }
                    }, new ExVolleyRequest.ExVolleyError() {
                @Override
                public void onError(int errorcode, int code, String msg) {
                    hideLoadingDialog();
                    switch (code) {
                        case RetCode.TELEPHONE_NOT_INVITED:
                            JumpUtil.goNotInvited(PhoneActivity.this);
                            break;
                        default:
                            ToastUtil.show(PhoneActivity.this, "网络异常");
                            break;
                    }
                }
            });
            showLoadingDialog();
            HttpUtil.sendJsonRequest(req, this);
        }
    }

    /**
     * Empty protected hook, called only after the server accepts the number.
     */
    protected void onCheckSucc(){
        return;
    }
}
