/*
 * Registration screen with only a layout and a title bar, reached when the phone number is not
 * invited.
 */
package com.zalredex.dscun.ui.register;

import android.os.Bundle;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity;

public class NotInvitedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_notinvited_activity);
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "注册", 0, null);
    }
}
