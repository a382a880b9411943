/*
 * Previews a list of image Uris in a pager, starting at the IMAGE_INDEX passed by the caller. The
 * title shows the current position over the total and is refreshed on each page change and each
 * deletion. Delete asks for confirmation, then removes the visible page from mUris and from the
 * adapter. Leaving through onBack, or with a single tap on an image, returns the remaining list as
 * IMAGE_URIS with RESULT_OK, which PublishActivity reads for RQ_CODE_PREVIEW.
 */
package com.zalredex.dscun.ui.feeds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.ui.feeds.adapter.ImageViewAdapter;
import com.zalredex.dscun.util.JumpUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

public class PublishImageViewActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, ImageViewAdapter.ImageListener, ISimpleDialogListener {

    public static final String IMAGE_URIS = "image_uris";
    public static final String IMAGE_INDEX = "image_index";
    private int mImageIndex;
    @Bind(R.id.view_pager) ViewPager vViewPager;
    private ImageViewAdapter mAdapter;
    private ArrayList<Uri> mUris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_preview_activity);

        initParam();
        initTitle();
        initView();
    }

    private void initParam() {
        mUris = getIntent().getParcelableArrayListExtra(IMAGE_URIS);
        mImageIndex = getIntent().getIntExtra(IMAGE_INDEX, 0);
    }

    private void initTitle() {
        // Shows a one-based position, so index 0 of three images reads "1/3".
        String title = (mImageIndex + 1) + "/" + mUris.size();
        setTitle(R.drawable.title_bar_back_arrow, "返回",
                0,
                title,
                0, "删除");
    }

    private void initView() {
        mAdapter = new ImageViewAdapter(this, mUris, this);
        vViewPager.setAdapter(mAdapter);
        vViewPager.setCurrentItem(mImageIndex);
        vViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.next)
    public void removeImg() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("删除这张照片")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .show();
    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (!isActive())
            return;

        // Acts on the page that is visible when the dialog is confirmed.
        removeView(vViewPager.getCurrentItem());
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onSingleClick() {
        // A single tap closes the preview the same way as back, so the caller still gets the
        // current list.
        onBack();
    }

    @Override
    public void onLongClick() {
    }

    public void removeView(int index) {
        // mUris is updated before the adapter is asked to drop its page.
        mUris.remove(index);

        // When the adapter reports a single page, the screen closes through onBack, so the caller
        // still receives the reduced list.
        if (mAdapter.getCount() == 1) {
            onBack();
            finish();
            JumpUtil.leftIn(this);
        } else {
            index = mAdapter.removeView(vViewPager, index);

            // If the removed page was the last one, the returned index equals the count and is
            // moved back: with three pages, removing index 2 leaves two pages, so the pager shows
            // index 1.
            if (index == mAdapter.getCount())
                index--;

            vViewPager.setCurrentItem(index);
            updateTitle(index);
        }

    }

    private void updateTitle(int index) {
        String title = (index + 1) + "/" + mUris.size();
        setTitle(0, title);
    }

    @Override
    protected boolean onBack() {
        Intent intent = getIntent();
        // The launching intent is reused as the result data, with IMAGE_URIS now holding the
        // remaining Uris.
        intent.putExtra(IMAGE_URIS, mUris);

        setResult(RESULT_OK, intent);
        finish();
        JumpUtil.fadeIn(this);

        return true;
    }
}
