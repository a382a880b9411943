/*
 * Composes a post with text and up to nine images. mImages holds the picked Uris followed by a
 * null entry that the grid shows as the add-photo cell. Each change to mImages resizes the grid to
 * fit its rows and notifies the adapter, which reads the same list. Images come from the camera,
 * the album or the preview screen, all through onActivityResult. publishPre0 checks the content,
 * the trumpet count and the posting interval, then asks for confirmation. A positive answer with
 * PUBLISH_RCODE calls publish, and the screen closes when PubFeedsSuccEvent reports SUCC_ADD_FAKE.
 */
package com.zalredex.dscun.ui.feeds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.feeds.adapter.PublishImageAdapter;
import com.zalredex.dscun.ui.feeds.event.PubFeedsSuccEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ImageUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;
import com.zalredex.dscun.view.PhotoSelector;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends DServiceActivity implements
        View.OnClickListener, ISimpleDialogListener {
    private static final int RQ_CODE_SELECT_ALBUM = 1;
    private static final int RQ_CODE_TAKE_PHOTO = 2;
    private static final int RQ_CODE_PREVIEW = 4;
    private static final int BACK_RCODE = 0;
    private static final int PUBLISH_RCODE = 1;
    /**
     * Used only as the denominator of the counter text in OnTextChanged.
     */
    private static final int TEXT_MAX_SIZE = 200;
    /**
     * Caps the size of mImages, placeholder included: eight images plus the placeholder make nine
     * entries and keep the add cell, but a ninth image makes ten entries, so the null is dropped.
     */
    private static final int IMAGE_NUM = 9;
    private static final int IMAGE_X_NUM = 4;
    private static final int IMAGE_MARGIN_LEFT = 6;
    private static final int IMAGE_MARGIN_TOP = 6;
    @Bind(R.id.text) EditText vText;
    @Bind(R.id.text_tips) TextView vTextTips;
    @Bind(R.id.image) GridView vImage;
    private PhotoSelector vPhotoSelector;
    private ArrayList<Uri> mImages;
    private PublishImageAdapter mAdapter;
    /**
     * Camera output Uri, chosen before the camera is launched and read back on RQ_CODE_TAKE_PHOTO.
     * It is saved in the instance state so it survives if the activity is recreated.
     */
    private Uri mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_activity);

        initTitle();
        initView();
    }

    private void initTitle() {
        String date = DateUtil.getSDateYMD();
        setTitle(0,
                "取消",
                0,
                date,
                0,
                "发布");
    }

    private void initView() {
        vPhotoSelector = new PhotoSelector(this, this);

        initImage();
    }

    private void initImage() {
        // The trailing null entry is the "add photo" slot
        mImages = new ArrayList<>();
        mImages.add(null);

        int screenW = Util.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                vImage.getLayoutParams();
        // The grid spans the screen width minus its own left and right margins; the cell size and
        // row count are derived from that width.
        int gWidth = screenW - lp.leftMargin - lp.rightMargin;
        int imageSize = getImageWidth(gWidth);
        int gHeight = getGridHeight(imageSize, mImages.size());

        lp.width = gWidth;
        lp.height = gHeight;
        vImage.setLayoutParams(lp);
        vImage.setNumColumns(IMAGE_X_NUM);
        vImage.setHorizontalSpacing(Util.dip2px(this, IMAGE_MARGIN_LEFT));
        vImage.setVerticalSpacing(Util.dip2px(this, IMAGE_MARGIN_TOP));

        mAdapter = new PublishImageAdapter(this, mImages, imageSize, imageSize);
        vImage.setAdapter(mAdapter);
    }

    private void updateImage(Uri image) {
        // Inserting at size minus one keeps the placeholder last; with [a, null], a new image b
        // gives [a, b, null].
        mImages.add(mImages.size() - 1, image);

        if (mImages.size() > IMAGE_NUM)
            mImages.remove(null);

        int screenW = Util.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                vImage.getLayoutParams();
        int gWidth = screenW - lp.leftMargin - lp.rightMargin;
        int imageSize = getImageWidth(gWidth);
        int gHeight = getGridHeight(imageSize, mImages.size());

        lp.width = gWidth;
        lp.height = gHeight;
        vImage.setLayoutParams(lp);

        mAdapter.notifyDataSetChanged();
    }

    private void updateImage(List<Uri> images) {
        mImages.clear();
        mImages.add(null);
        // The images go in front of the freshly added null, so the placeholder ends up last again.
        mImages.addAll(0, images);

        if (mImages.size() > IMAGE_NUM)
            mImages.remove(null);

        int screenW = Util.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                vImage.getLayoutParams();
        int gWidth = screenW - lp.leftMargin - lp.rightMargin;
        int imageSize = getImageWidth(gWidth);
        int gHeight = getGridHeight(imageSize, mImages.size());

        lp.width = gWidth;
        lp.height = gHeight;
        vImage.setLayoutParams(lp);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Four cells share the width left after three gaps. For example, with a 1000 px grid and a
     * spacing that converts to 18 px, (1000 - 54) / 4 gives 236 px per cell, after integer
     * division.
     */
    private int getImageWidth(int gWidth) {
        return (gWidth - Util.dip2px(this, IMAGE_MARGIN_LEFT) * (IMAGE_X_NUM - 1))
                / IMAGE_X_NUM;
    }

    private int getGridHeight(int imageSize, int imageNum) {
        // The row count is the number of entries divided by four, rounded up: 1 to 4 entries give
        // 1 row, 5 give 2, and 9 give 3. Three rows of 236 px with two 18 px gaps make a height of
        // 744 px.
        int yNum = (imageNum - 1) / IMAGE_X_NUM + 1;
        return imageSize * yNum
                + (yNum - 1) * Util.dip2px(this, IMAGE_MARGIN_TOP);
    }


    @Override
    public boolean onBack() {
        // BACK_RCODE lets onPositiveButtonClicked tell this dialog apart from the publish
        // confirmation.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("退出将清空未发布的文字和图片")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .setRequestCode(BACK_RCODE)
                .show();
        return true;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (!isActive())
            return;

        switch (requestCode) {
            case BACK_RCODE:
                finish();
                JumpUtil.leftIn(this);
                break;
            case PUBLISH_RCODE:
                mService.setLastFeedsTime();

                publish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @OnClick(R.id.next)
    public void publishPre0() {
        String text = vText.getText().toString();

        // One entry means only the placeholder is there, so a post with no text and no image is
        // refused.
        if (text.isEmpty() && mImages.size() == 1) {
            ToastUtil.show(this, "无内容，请修改后发送");
            return;
        }

        // The confirm dialog below says one trumpet is spent per post, so a count of zero stops
        // here.
        if (User.getInstance().getTrumpet() == 0) {
            ToastUtil.show(this, "没有足够的喇叭");
            return;
        }

        if (mService.inFeedsInterval()) {
            // The interval is divided by 1000 for the message, which states it in seconds.
            ToastUtil.showTop(this, "发布动态间隔不能少于" +
                    mService.getTimeInterval() / 1000L + "秒，请勿灌水");
            return;
        }

        String tips = "当前有" + User.getInstance().getTrumpet()
                + "个喇叭\n发布动态将会消耗一个喇叭";
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(tips)
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .setRequestCode(PUBLISH_RCODE)
                .show();
    }

    private void publish() {
        // Posts a copy without the add-photo placeholder, so the grid keeps its add cell if the
        // screen stays open.
        ArrayList<Uri> images = new ArrayList<>(mImages);
        images.remove(null);

        FakeFeeds feeds = new FakeFeeds();
        feeds.setUser(User.getInstance());
        feeds.setTime(DateUtil.getSDate());
        feeds.setText(vText.getText().toString());
        feeds.setImage(images);
        mService.add(feeds);

        // The loading dialog stays up until a PubFeedsSuccEvent arrives on the main thread.
        showLoadingDialog();
    }

    public void onEventMainThread(PubFeedsSuccEvent event) {
        // The dialog is hidden for every result, but only SUCC_ADD_FAKE closes the screen, so any
        // other result leaves the draft in place.
        hideLoadingDialog();

        switch (event.getResult()) {
            case PubFeedsSuccEvent.SUCC_ADD_FAKE:
                finish();
                JumpUtil.leftIn(this);
                break;
        }
    }

    @OnTextChanged(R.id.text)
    public void OnTextChanged(CharSequence text) {
        int len = text.length();
        // For example, 37 characters show as "37/200".
        vTextTips.setText(len + "/" + TEXT_MAX_SIZE);
    }

    @OnItemClick(R.id.image)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Uri image = (Uri) parent.getAdapter().getItem(position);
        // A null item is the placeholder cell; the photo selector's take_photo and select_album
        // choices are handled in onClick.
        if (image == null) {
            vPhotoSelector.show();
        } else {
            ArrayList<Uri> images = new ArrayList<>();
            images.addAll(mImages);
            // The placeholder is always last, so removing it keeps each real image at the index
            // the grid reported.
            images.remove(null);

            JumpUtil.goPublishImageView(this, images, position, RQ_CODE_PREVIEW);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                vPhotoSelector.dismiss();

                // The Uri is kept in a field because the camera result is read from mPhoto rather
                // than from the returned intent.
                mPhoto = ImageUtil.getOutputMediaUri(ImageUtil.MEDIA_TYPE_IMAGE);
                JumpUtil.goTakePhoto(this, RQ_CODE_TAKE_PHOTO, mPhoto);
                break;
            case R.id.select_album:
                vPhotoSelector.dismiss();

                JumpUtil.goAlbum(this, RQ_CODE_SELECT_ALBUM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_CODE_SELECT_ALBUM:
                    if (data != null && data.getData() != null)
                        updateImage(data.getData());
                    break;
                case RQ_CODE_TAKE_PHOTO:
                    updateImage(mPhoto);
                    break;
                case RQ_CODE_PREVIEW:
                    // The preview screen returns the full remaining list, which replaces mImages
                    // through updateImage(List).
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra(PublishImageViewActivity.IMAGE_URIS);
                    updateImage(uris);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved list still contains the null placeholder; onRestoreInstanceState strips it
        // before rebuilding.
        outState.putParcelableArrayList("images", mImages);
        outState.putParcelable("photo", mPhoto);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        ArrayList<Uri> images = savedInstanceState.getParcelableArrayList("images");
        images.remove(null);

        mPhoto = savedInstanceState.getParcelable("photo");

        // updateImage(List) adds the placeholder back and resizes the grid. With no saved images,
        // the layout from initImage is kept.
        if (images.size() > 0)
            updateImage(images);
    }
}
