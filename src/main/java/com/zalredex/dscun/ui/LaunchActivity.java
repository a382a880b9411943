/*
 * Decides what the splash screen shows and where it leads. On first launch (stored virgin flag
 * set) it pages through three welcome images with a dot indicator and clears the flag; a tap on
 * the last page opens the login screen. On later launches it shows the launch background with the
 * logo and waits for the service to connect. It then goes to login after STOP_TIME if no token is
 * stored, or asks the service to log in and picks home or login from the LoginEvent result.
 */
package com.zalredex.dscun.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.base.DServiceActivity2;
import com.zalredex.dscun.ui.feeds.adapter.ImageViewAdapter;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends DServiceActivity2 {

    /**
     * Delay in milliseconds before each postDelayed jump, so the splash stays visible for about a
     * second.
     */
    private static final int STOP_TIME = 1000;

    private boolean mVirgin;
    private String mToken;
    private List<Integer> mWelcomeImg;
    private GestureDetector mTapGestureDetector;

    /**
     * Posted on vViewPager's handler, so both jumps run on the main thread once the delay passes.
     */
    private Runnable mGoLogin = new Runnable() {
        @Override
        public void run() {
            JumpUtil.goLogin(LaunchActivity.this);
        }
    };

    private Runnable mGoHome = new Runnable() {
        @Override
        public void run() {
            JumpUtil.goMain(LaunchActivity.this);
        }
    };

    @Bind(R.id.indicator)
    CirclePageIndicator vIndicator;
    @Bind(R.id.logo)
    ImageView vLogo;
    @Bind(R.id.view_pager)
    ViewPager vViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.launch_activity);

        initData();
        initView();
    }

    private void initData() {
        mToken = SPUtil.getToken();
        // Read once here; initView then clears the stored flag, but mVirgin keeps the value read
        // at start, which onServiceConnected relies on.
        mVirgin = SPUtil.getVirgin();
        mWelcomeImg = new ArrayList<Integer>();
    }

    private void initView() {
        if (mVirgin) {
            mWelcomeImg.add(R.drawable.welcome_1);

            mWelcomeImg.add(R.drawable.welcome_2);

            mWelcomeImg.add(R.drawable.welcome_3);
            ImageViewAdapter adapter = new ImageViewAdapter(this,
                    mWelcomeImg.toArray(new Integer[] {}));
            vViewPager.setAdapter(adapter);
            vLogo.setVisibility(View.INVISIBLE);
            vIndicator.setVisibility(View.VISIBLE);
            vIndicator.setViewPager(vViewPager);
            SPUtil.setVirgin(false);
            mTapGestureDetector = new GestureDetector(this, new TapGestureListener());
            // Returning false leaves the event for the pager so swiping still works; the detector
            // only watches for taps.
            vViewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mTapGestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });

        } else {
            mWelcomeImg.add(R.drawable.bg_launchscreen);
            ImageViewAdapter adapter = new ImageViewAdapter(this,
                    mWelcomeImg.toArray(new Integer[] {}));
            vViewPager.setAdapter(adapter);
            vIndicator.setVisibility(View.INVISIBLE);
            vLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onServiceConnected() {
        // The first launch never logs in automatically; leaving depends on a tap on the last
        // welcome page.
        if (!mVirgin) {
            tryLogin();
        }
    }

    private void tryLogin() {
        if (TextUtils.isEmpty(mToken)) {
            vViewPager.postDelayed(mGoLogin, STOP_TIME);
        } else {
            mService.login();
        }
    }

    public void onEvent(LoginEvent event) {
        // Results arriving after the activity is no longer active are dropped, so no jump is
        // scheduled then.
        if (isActive()) {
            // Any ret but SUCC is treated as failure and leads to the login screen.
            if (event.getRet() != LoginEvent.SUCC) {
                ToastUtil.show(this, "登录异常" + event.getError());
                vViewPager.postDelayed(mGoLogin, STOP_TIME);
            } else {
                vViewPager.postDelayed(mGoHome, STOP_TIME);
            }
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean ret = false;

            // With three welcome images the last index is 2; taps on pages 0 and 1 return false
            // and do nothing.
            if (vViewPager.getCurrentItem() != mWelcomeImg.size() - 1) {
                ret = false;
            } else {
                JumpUtil.goLogin(LaunchActivity.this);
                ret = true;
            }

            return ret;
        }
    }
}
