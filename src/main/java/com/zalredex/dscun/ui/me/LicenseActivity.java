/*
 * Shows the user agreement layout under a title bar with a back arrow labelled "返回" and the title
 * "用户协议".
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity;

/**
 * The user agreement, opened from the about screen.
 */
public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.license_activity);

        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "用户协议", 0, null);
    }
}
