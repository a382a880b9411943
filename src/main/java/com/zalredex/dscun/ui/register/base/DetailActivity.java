/*
 * Registration detail screen that reads a RegisterUser from the intent, shows its avatar in a list
 * header and lets rows be edited through bottom popups. An avatar change runs as a chain of
 * activity results: album or camera, then a square crop, then the cropped Uri is shown in the
 * header and kept in mAvatar. A row edit writes into its DetailInfo and refreshes mAdapter.
 * updateUser later copies those row values into a RegisterUser by key. mAdapter is read but not
 * assigned in this class, so it must be set before a popup result arrives.
 */
package com.zalredex.dscun.ui.register.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.register.DetailInfo;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.ui.register.adapter.DetailAdapter;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ImageUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.PickerViewFactory;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;
import com.zalredex.dscun.view.PhotoSelector;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes that onActivityResult uses to tell album, camera and crop results apart.
     */
    private static final int RQ_CODE_SELECT_ALBUM = 1;
    private static final int RQ_CODE_TAKE_PHOTO = 2;
    private static final int RQ_CODE_ZOOM_PHOTO = 3;

    /**
     * Avatar edge in dp. It is converted to pixels with Util.dip2px before each Picasso resize.
     */
    private static final int AVATAR_SIZE = 142;

    protected RegisterUser mUser;
    protected DetailAdapter mAdapter;
    protected List<DetailInfo> mInfo;

    /**
     * Cropped avatar picked on this screen. It stays null until a crop returns an output Uri.
     */
    protected Uri mAvatar;
    /**
     * Output Uri handed to the camera. It is saved and restored across recreation and cleared once
     * cropping starts.
     */
    private Uri mOAvatar;

    private PhotoSelector vPhotoSelector;
    @Bind(R.id.info_list)
    protected ListView vDetailInfo;

    private CircleImageView vAvatar;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_detail_activity);

        initParam();
        initView();
    }

    private void initParam(){
        // initView dereferences mUser, so the intent must carry a register_user extra.
        mUser = getIntent().getParcelableExtra("register_user");
    }
    private void initView(){
        vPhotoSelector = new PhotoSelector(this, this);

        // Inflated with the list as parent but not attached, so list layout params apply. It is
        // then added with null data and not selectable, so it does not act as a data row.
        View avatar = getLayoutInflater().inflate(R.layout.register_detail_avatar,
                vDetailInfo, false);
        vDetailInfo.addHeaderView(avatar, null, false);
        // Lets focusable views inside rows take focus instead of the row itself.
        vDetailInfo.setItemsCanFocus(true);

        vAvatar = ButterKnife.findById(avatar, R.id.avatar);
        vAvatar.setOnClickListener(this);
        if(mUser.getAvatar() != null){
            Picasso.with(this).load(mUser.getAvatar())
                    .resize(Util.dip2px(this, AVATAR_SIZE), Util.dip2px(this, AVATAR_SIZE))
                    .centerCrop().into(vAvatar);
        }
    }

    @Override
    public void onClick(View view) {
        // Besides the header avatar, this also handles cancel, take_photo and select_album clicks.
        // This listener is handed to PhotoSelector in initView.
        switch (view.getId()){
            case R.id.avatar:
                vPhotoSelector.show();
                break;

            case R.id.cancel:
                vPhotoSelector.dismiss();
                break;
            case R.id.take_photo:
                vPhotoSelector.dismiss();
                // 跳转至摄像头
                mOAvatar = ImageUtil.getOutputMediaUri(ImageUtil.MEDIA_TYPE_IMAGE);
                JumpUtil.goTakePhoto(this, RQ_CODE_TAKE_PHOTO, mOAvatar);
                break;
            case R.id.select_album:
                vPhotoSelector.dismiss();
                // 跳转至相册
                JumpUtil.goAlbum(this, RQ_CODE_SELECT_ALBUM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Cancelled or failed results for any request are ignored, and the current avatar stays.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case RQ_CODE_SELECT_ALBUM: // 返回相册
                    if(data != null && data.getData() != null){
                        zoomImage(data.getData());
                    }
                    break;

                case RQ_CODE_TAKE_PHOTO: // 返回摄像头
                    // 裁剪图片
                    zoomImage(mOAvatar);
                    // Cleared once the crop is started.
                    mOAvatar = null;
                    break;

                case RQ_CODE_ZOOM_PHOTO: // 返回剪切
                    // updateAvatar pulls the cropped Uri out of data via Crop.getOutput.
                    updateAvatar(data);
                    break;
            }
        }
    }

    private void zoomImage(Uri uri) {
        // The source is scaled against the screen width and height before cropping. The crop is
        // then written to a fresh temp Uri, and its result returns as RQ_CODE_ZOOM_PHOTO.
        Uri imageUri = ImageUtil.getScaledUri(this, uri, Util.getScreenWidth(this),
                Util.getScreenHeight(this), 100);
        Uri output = ImageUtil.getTempUri(this, ImageUtil.MEDIA_TYPE_IMAGE);
        // asSquare fixes the crop to a 1:1 aspect.
        Crop.of(imageUri, output).asSquare().start(this, RQ_CODE_ZOOM_PHOTO);
    }

    private void updateAvatar(Intent data){
        mAvatar = Crop.getOutput(data);
        // A null output leaves the previously shown avatar in place.
        if(mAvatar != null){
            Picasso.with(this).load(mAvatar)
                    .resize(Util.dip2px(this, AVATAR_SIZE), Util.dip2px(this, AVATAR_SIZE))
                    .centerCrop().into(vAvatar);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState){
        super.onSaveInstanceState(outState);
        // Only the pending camera Uri is saved here; mAvatar is not.
        outState.putParcelable("origin_avatar", mOAvatar);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        mOAvatar = savedInstanceState.getParcelable("origin_avatar");
        if(mOAvatar != null){
            // A non-null restored camera Uri starts the crop step again right away.
            zoomImage(mOAvatar);
        }
    }

    @OnItemClick(R.id.info_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        // The parent's adapter includes the header, so position maps straight to it. The header's
        // null data gives info == null, which the next check returns on.
        final DetailInfo info = (DetailInfo)parent.getAdapter().getItem(position);
        // TEXT_PICKER rows do nothing. UN_EDIT_PICKER rows show a toast instead of a popup.
        if(info == null || info.getPicker() == PickerViewFactory.TEXT_PICKER){
            return;
        }
        else if(info.getPicker() == PickerViewFactory.UN_EDIT_PICKER){
            ToastUtil.show(this, "选项不可更改");
            return;
        }

        // Hides the keyboard before a popup opens at the bottom of the list.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null) {
            imm.hideSoftInputFromWindow(vDetailInfo.getWindowToken(), 0);
        }

        // Types other than SINGLE and DOUBLE open nothing.
        switch (info.getType()){
            case DetailInfo.SINGLE:
                onSingleClick(info);
                break;
            case DetailInfo.DOUBLE:
                onDoubleClick(info);
                break;
        }
    }

    private void onSingleClick(final DetailInfo info){
        // The row's picker id picks the popup's options. The same id maps the selected indexes
        // back to a string in PickerViewFactory.getData.
        OptionsPopupWindow vOPW = PickerViewFactory.getPickerView(this, info.getPicker());
        vOPW.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                String result = PickerViewFactory.getData(info.getPicker(), options1, option2, options3);

                info.setValue(result);
                // Refreshes the list so the row shows the new value.
                mAdapter.notifyDataSetChanged();
            }
        });

        vOPW.showAtLocation(vDetailInfo, Gravity.BOTTOM, 0, 0);
    }

    private void onDoubleClick(final DetailInfo info){
        final TimePopupWindow vTPW = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // Selectable years run from 1940 to the current year.
        vTPW.setRange(1940, Calendar.getInstance().get(Calendar.YEAR));
        vTPW.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener(){

            @Override
            public void onTimeSelect(Date date) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is why the birthday string adds 1. For
                // example, 5 March 1990 gives month 2, day 5 and extra "1990-03-05".
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                int age = Util.getAge(year, month, day);
                String star = Util.getStar(month, day);

                // Two values, age first and then the getStar result, matching the two keys
                // updateUser writes for a DOUBLE row.
                String[] value = {"" + age, star};
                info.setValue(value);

                String mBirthday = year + "-" + String.format("%02d", (month+1)) + "-"
                        + String.format("%02d", day);
                info.setExtra(mBirthday);
                mAdapter.notifyDataSetChanged();
            }
        });

        // The wheel always opens at 1988-01-01, not at the row's current value.
        vTPW.showAtLocation(vDetailInfo, Gravity.BOTTOM, 0, 0, DateUtil.getDateYMD("1988-01-01"));
    }

    /**
     * Copies each row into user by key. SINGLE writes key[0]; DOUBLE writes key[0] and key[1],
     * then sets the birthday from extra. Rows of other types are skipped.
     */
    protected void updateUser(RegisterUser user, List<DetailInfo> info){
        for(DetailInfo child : info){
            switch (child.getType()){
                case DetailInfo.SINGLE:
                    user.put(child.getKey()[0], child.getValue()[0]);
                    break;
                case DetailInfo.DOUBLE:
                    user.put(child.getKey()[0], child.getValue()[0]);
                    user.put(child.getKey()[1], child.getValue()[1]);

                    user.setBirthday(child.getExtra());
                    break;
            }
        }
    }
}
