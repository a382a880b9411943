/*
 * Shows a registering user's avatar, gender, name and a grid of checkable profile items, then
 * requires exactly three of them to be picked as key info before the profile is sent to the
 * server. Input arrives through the intent in onCreate. On submit, a newly picked local avatar is
 * first uploaded through mService, and the result returns as an UploadAvatarEvent on the main
 * thread, which then calls submit. An avatar URL the user already has goes straight to submit. The
 * register type chooses POST for a new registration or PUT for an edit, and the response handler
 * opens the matching home tab.
 */
package com.zalredex.dscun.ui.register;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.UploadImage;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.bean.register.ShowInfo;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.register.event.UploadAvatarEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.ImageUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.RetCode;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowInfoActivity extends DServiceActivity implements View.OnClickListener {

    public static final String KEY_REG_AVATAR = "register_avatar";
    public static final String KEY_REG_TYPE = "register_type";
    public static final int REG_TYPE_COMPLETE = 0;
    /**
     * Equals 1. Any intent value other than REG_TYPE_COMPLETE is handled as an edit.
     */
    public static final int REG_TYPE_MODIFY = REG_TYPE_COMPLETE + 1;
    private static final int AVATAR_SIZE = 142;
    private static final int SHOW_INFO_ROW_NUM = 3;
    private static final int SHOW_INFO_COL_NUM = 3;
    private static final int SHOW_INFO_WIDTH = 110;//dp
    private static final int SHOW_INFO_HEIGHT = 45;//dp
    private static final int GRID_MARGIN_LEFT = 10;//dp
    private static final int GRID_MARGIN_TOP = 10;//dp
    private static final int AVATAR_UPLOAD_SIZE = 640;
    private static final int AVATAR_UPLOAD_QUALITY = 100;
    /**
     * The exact number of key items uploadAvatar requires. updateKeyInfo also refuses a fourth
     * check.
     */
    private static final int KEY_INFO_MAX_NUM = 3;
    private static final int NUM_PER_LINE = 3;

    @Bind(R.id.show_info)
    GridLayout vShowInfo;

    @Bind(R.id.avatar)
    ImageView vAvatar;

    @Bind(R.id.gender)
    ImageView vGender;

    @Bind(R.id.name)
    TextView vName;

    private RegisterUser mUser;
    private int mRegType;
    private Uri mAvatar;
    /**
     * Keys of the checked boxes, in the order they were checked. keyInfoToString joins them in
     * that order.
     */
    private List<String> mKeyInfo = new ArrayList<String>(KEY_INFO_MAX_NUM);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_show_info_activity);
        // initParam must run first, because initTitle reads mRegType and initData reads mUser and
        // mAvatar.
        initParam();
        initTitle();
        initData();
    }

    private void initParam() {
        mUser = getIntent().getParcelableExtra("register_user");
        // Falls back to a new registration when the intent carries no type.
        mRegType = getIntent().getIntExtra(KEY_REG_TYPE, REG_TYPE_COMPLETE);
        mAvatar = getIntent().getParcelableExtra(KEY_REG_AVATAR);
    }

    private void initTitle() {
        if (mRegType == REG_TYPE_COMPLETE) {
            setTitle(R.drawable.title_bar_back_arrow, "上一步", 0, "注册", 0, "提交");
        } else {
            setTitle(R.drawable.title_bar_back_arrow, "上一步", 0, "修改", 0, "提交");
        }
    }

    private void initData() {
        List<ShowInfo> info = mUser.toShowInfo();
        // A freshly picked local image wins over the URL the user already has. With neither, only
        // a toast is shown and the avatar view stays empty.
        if (mAvatar != null) {
            Picasso.with(this)
                    .load(mAvatar)
                    .resize(Util.dip2px(this, AVATAR_SIZE), Util.dip2px(this, AVATAR_SIZE))
                    .centerCrop()
                    .into(vAvatar);
        } else {
            if (mUser.getAvatar() != null) {
                Picasso.with(this)
                        .load(mUser.getAvatar())
                        .resize(Util.dip2px(this, AVATAR_SIZE), Util.dip2px(this, AVATAR_SIZE))
                        .centerCrop()
                        .into(vAvatar);
            } else {
                ToastUtil.show(this, "没有选择头像");
            }
        }
        // Any other sex value, including null, shows the female icon.
        if ("male".equals(mUser.getSex())) {
            vGender.setImageDrawable(getResources().getDrawable(R.drawable.icon_male));
        } else {
            vGender.setImageDrawable(getResources().getDrawable(R.drawable.icon_female));
        }
        vName.setText(mUser.getName());
        for (int index = 0; index < info.size(); index++) {
            CheckBox cb = createCheckBox(info.get(index));
            // Items fill the grid row by row, three to a row. Index 4 goes to row 4/3=1 and column
            // 4%3=1. Both divisors are 3.
            GridLayout.Spec row = GridLayout.spec(index / SHOW_INFO_ROW_NUM);
            GridLayout.Spec column = GridLayout.spec(index % SHOW_INFO_COL_NUM);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(row, column);
            // The first row gets no top margin and the first column no left margin, so gaps appear
            // only between cells. Index 4 gets both 10dp margins; index 3 gets only the top one.
            int topMargin = (index / SHOW_INFO_ROW_NUM == 0) ? 0 : Util.dip2px(this, GRID_MARGIN_TOP);
            int leftMargin = (index % SHOW_INFO_COL_NUM == 0) ? 0 : Util.dip2px(this, GRID_MARGIN_LEFT);
            params.setMargins(leftMargin, topMargin, 0, 0);
            params.width = Util.dip2px(this, SHOW_INFO_WIDTH);
            params.height = Util.dip2px(this, SHOW_INFO_HEIGHT);
            vShowInfo.addView(cb, params);
        }
    }

    private CheckBox createCheckBox(ShowInfo info) {
        // Inflated with no parent, so the box has no layout params until initData adds it with the
        // grid params.
        CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.show_info_box, null, false);
        checkBox.setOnClickListener(this);
        // The ShowInfo is kept as the tag so onClick can recover the key of the tapped box.
        checkBox.setTag(info);
        checkBox.setText(info.getTitle());
        return checkBox;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            ShowInfo info = (ShowInfo) v.getTag();
            updateKeyInfo((CheckBox) v, info.getKey());
        }
    }

    private void updateKeyInfo(CheckBox c, String info) {
        // By the time the click listener runs, the box has already toggled, so isChecked is the
        // new state.
        boolean checked = c.isChecked();
        // A fourth check is undone at once, so the list never holds more than three keys.
        if (checked && mKeyInfo.size() == KEY_INFO_MAX_NUM) {
            ToastUtil.show(this, "只能选择三个展示项目");
            c.setChecked(false);
            return;
        }
        if (!checked) {
            // Removing a key that is not in the list changes nothing.
            mKeyInfo.remove(info);
        }
        if (checked) {
            mKeyInfo.add(info);
        }
    }

    @OnClick(R.id.next)
    public void uploadAvatar() {
        // Fewer than three picks stops here with a toast that names the required count.
        if (mKeyInfo.size() != KEY_INFO_MAX_NUM) {
            ToastUtil.show(this, "请选择" + KEY_INFO_MAX_NUM + "个展示项");
            return;
        }
        // While mService is still null, the user is told to wait instead of being sent on.
        if (mService == null) {
            ToastUtil.show(this, "稍后");
            return;
        }
        // Without a new local image, the existing avatar URL is submitted as it is and the upload
        // is skipped.
        if (mAvatar == null) {
            if (mUser.getAvatar() != null) {
                showLoadingDialog();
                submit(mUser.getAvatar());
            } else {
                ToastUtil.show(this, "没有头像");
            }
            return;
        }
        showLoadingDialog();
        // The image goes up at 640x640 and quality 100, under the name from ImageUtil.getUUID in
        // "avatar/". The outcome arrives in onEventMainThread.
        UploadImage image = new UploadImage(mAvatar, ImageUtil.getUUID(),
                AVATAR_UPLOAD_SIZE, AVATAR_UPLOAD_SIZE, AVATAR_UPLOAD_QUALITY);
        mService.uploadAvatar(image, "avatar/");
    }

    /**
     * Hides the dialog shown before the upload, then shows a failure toast for either failure
     * code. Any other result counts as success.
     */
    public void onEventMainThread(UploadAvatarEvent event) {
        hideLoadingDialog();
        if (event.getRet() == UploadAvatarEvent.FAIL_IO) {
            ToastUtil.show(this, "IO异常，上传头像失败");
        } else if (event.getRet() == UploadAvatarEvent.FAIL_OSS) {
            ToastUtil.show(this, "网络异常，上传头像失败");
        } else {
            // When a new image replaces the old one, the old one is deleted only once the upload
            // has succeeded, so a failed upload keeps it.
            if (mUser.getAvatar() != null) {
                mService.deleteImage(mUser.getAvatar());
            }
            // The uploaded URL from the event becomes the avatar sent in submit.
            submit(event.getUrl());
        }
    }

    private void submit(String avatar) {
        JSONObject data = null;
        int method = (mRegType == REG_TYPE_COMPLETE) ? Request.Method.POST : Request.Method.PUT;
        try {
            // mUser is changed before the request is sent, so it keeps the new key info and avatar
            // even if the request later fails.
            mUser.setKeyInfo(keyInfoToString());
            mUser.setAvatar(avatar);
            data = mUser.toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, no request is sent.
            return;
        }
        ExVolleyRequest request = new ExVolleyRequest(this,
                DateUtil.getServerTime(), HttpUtil.USER,
                method, HttpUtil.USER, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // The branch follows the method chosen above. An edit updates the stored
                        // user and opens the ME view. A registration stores the token from the
                        // response data and opens the feeds view.
                        if (method == Request.Method.PUT) {
                            mService.updateRegisterUser(mUser, response);
                            JumpUtil.goHome(ShowInfoActivity.this, HomeActivity.ME_VIEW);
                        } else {
                            JSONObject jData = response.optJSONObject("data");
                            mService.updateUser(jData, true);
                            String token = jData.optString("token");
                            SPUtil.setToken(token);
                            JumpUtil.goHome2(ShowInfoActivity.this, HomeActivity.FEEDS_VIEW);
                        }
                    }
                },
                new ExVolleyRequest.ExVolleyError() {
                    @Override
                    public void onError(int status, int code, String message) {
                        hideLoadingDialog();
                        // Only the server's code picks the message and status is not read. Any
                        // unlisted code shows the generic network toast.
                        switch (code) {
                            case RetCode.TELEPHONE_EXISTS:
                                ToastUtil.show(ShowInfoActivity.this, "手机号已经注册");
                                break;
                            case RetCode.FIELD_NOT_EXISTS:
                            case RetCode.FIELD_FORMAT_ERROR:
                                ToastUtil.show(ShowInfoActivity.this, "资料错误");
                                break;
                            default:
                                ToastUtil.show(ShowInfoActivity.this, "网络异常");
                                break;
                        }
                    }
                });
        HttpUtil.sendJsonRequest(request, this);
    }

    private String keyInfoToString() {
        // Joins the keys with commas and no spaces, so ["a","b","c"] becomes "a,b,c". An empty
        // list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (String keyInfo : mKeyInfo) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(keyInfo);
        }
        return stringBuilder.toString();
    }
}
