/*
 * Builds the about screen. It sets the layout and a back-arrow title, fills in fixed version and
 * build text, registers an update manager for the screen's lifetime and requests a banner ad.
 * Tapping the protocol view opens the license page.
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;
import com.pgyersdk.update.PgyUpdateManager;
import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.util.JumpUtil;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.version_name)
    TextView vVersionName;
    @Bind(R.id.build_signature)
    TextView vBuildSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        // The layout has to be set first because initView writes into its text views.
        initTitle();
        initView();

        // This registration is undone by unregister in onDestroy, so the two calls must stay
        // paired.
        PgyUpdateManager.register(this);
        initUBK();
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "关于单身村", 0, null);
    }
    private void initView() {
        // Both texts are literals here and do not come from the package info.
        vVersionName.setText("1.0.11-beta-release");
        vBuildSignature.setText("(2015-1019-161902,a4028e4)");
    }

    private void initUBK() {
        AdRequest adReq = new AdRequest(this, 1, "banner");
        adReq.setBannerType(0);
        UBKAd.requestAd(adReq);
    }

    @OnClick(R.id.protocol)
    public void onProtocol() {
        // Reached through the click listener attached by the view binder.
        JumpUtil.goLicense(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PgyUpdateManager.unregister();
    }
}
