/*
 * Full-screen image pager over a list of image URLs passed in the intent, opening at a given index
 * with a circle indicator below. A single tap closes the screen, a long press asks whether to save
 * the image, and a positive answer saves whichever page is current. initParam must run before
 * initView because the adapter is built from mUrls.
 */
package com.zalredex.dscun.ui.feeds;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity2;
import com.zalredex.dscun.ui.feeds.adapter.ImageViewAdapter;
import com.zalredex.dscun.util.ImageUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.viewpagerindicator.CirclePageIndicator;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

public class FeedsImageViewActivity extends BaseActivity2 implements ImageViewAdapter.ImageListener, ISimpleDialogListener {
    @Bind(R.id.view_pager)
    ViewPager vViewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator vIndicator;
    private int  mImageIndex;
    private ArrayList<String> mUrls;
    private ImageViewAdapter  mAdapter;

    public static final String IMAGE_URLS  = "image_urls";
    public static final String IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_preview_activity);
        initParam();
        initView();
    }

    private void initParam() {
        mUrls = getIntent().getStringArrayListExtra(IMAGE_URLS);
        // The index defaults to 0 when absent, but the URL list has no default and initView calls
        // toArray on it, so IMAGE_URLS must be present.
        mImageIndex = getIntent().getIntExtra(IMAGE_INDEX, 0);
    }

    private void initView() {
        mAdapter = new ImageViewAdapter(this, mUrls.toArray(new String[0]), this);
        vViewPager.setAdapter(mAdapter);
        // The indicator is attached after the adapter and start page are set, so it reflects the
        // chosen page.
        vViewPager.setCurrentItem(mImageIndex);
        vIndicator.setViewPager(vViewPager);
    }

    @Override
    public void onBackPressed() {
        finish();
        JumpUtil.fadeIn(this);
    }

    @Override
    public void onSingleClick() {
        // A single tap takes the same exit as the back key, finish followed by JumpUtil.fadeIn.
        onBackPressed();
    }

    @Override
    public void onLongClick() {
        // No request code is set, so onPositiveButtonClicked does not check it.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("是否保存图片到相册")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if(!isActive()) return;
        // The pager position indexes mUrls directly, since the adapter was built from the same
        // list in the same order; on the third page this saves mUrls.get(2).
        String url = mUrls.get(vViewPager.getCurrentItem());
        ImageUtil.saveRemoteImage(this, url);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
