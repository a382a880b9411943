/*
 * Hosts three tab fragments (feeds, meet, me) in R.id.main and switches between them by hiding two
 * and showing one, while keeping the tab icons, title and red-dot badges in step. The chosen tab
 * lives in mViewType. It comes from the launching intent on a fresh start or from the saved state
 * after recreation, and onResume applies it once initFragment has created any fragment still
 * missing. Red-dot counts and server errors arrive as EventBus events, the service is asked for
 * fresh counts once connected, and double taps on the title or feeds tab are rebroadcast as
 * HomeEvent posts.
 */
package com.zalredex.dscun.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.base.DServiceFragment;
import com.zalredex.dscun.ui.feeds.event.HomeEvent;
import com.zalredex.dscun.ui.feeds.event.RedDotEvent;
import com.zalredex.dscun.ui.feeds.fragment.HomeFeedsFragment;
import com.zalredex.dscun.ui.me.MeFragment;
import com.zalredex.dscun.ui.meet.fragment.MeetFragment;
import com.zalredex.dscun.ui.register.event.UniversalErrorEvent;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.RetCode;
import com.zalredex.dscun.util.Util;

import de.greenrobot.event.EventBus;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class HomeActivity extends DServiceActivity implements DServiceFragment.TabListener,
        ISimpleDialogListener {
    /**
     * Intent extra key holding one of FEEDS_VIEW, MEET_VIEW or ME_VIEW; when the extra is absent,
     * initParam falls back to MEET_VIEW.
     */
    public static final String INPUT_VIEW_TYPE = "view_type";

    private static final String SKEY_VIEW_TYPE = "view_type";
    private static final String SKEY_FEEDS_FRAGMENT = "feeds_fragment";
    private static final String SKEY_MEET_FRAGMENT = "meet_fragment";
    private static final String SKEY_ME_FRAGMENT = "me_fragment";

    /**
     * Tab ids shared by the intent extra, the saved state, setSelect and the onResume switch,
     * which treats any other value like FEEDS_VIEW.
     */
    public static final int FEEDS_VIEW = 0;
    public static final int MEET_VIEW = 1;
    public static final int ME_VIEW = 2;

    /**
     * Null until initFragment creates them or onRestoreInstanceState fetches them back; every go*
     * method hides and shows all three, so all must be set by then.
     */
    private Fragment mFeedsFragment;
    private Fragment mMeetFragment;
    private Fragment mMeFragment;
    private int mViewType;
    private GestureDetector mTabDetector;
    private GestureDetector mTitleDetector;

    @Bind(R.id.feeds_image)
    ImageView vFeedsImage;
    @Bind(R.id.me_image)
    ImageView vMeImage;
    @Bind(R.id.tab)
    LinearLayout vTab;
    @Bind(R.id.tab_news_red_dot)
    TextView vNewsRedDot;
    @Bind(R.id.tab_message_red_dot)
    TextView vMessageRedDot;
    @Bind(R.id.feeds_frame)
    View vFeedsFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);

        initParam(savedInstanceState);
        initView();
    }

    private void initParam(Bundle savedInstanceState) {
        // On recreation mViewType is left alone here because Android calls onRestoreInstanceState
        // after onCreate and before onResume, and that restores it from the bundle.
        if (savedInstanceState == null) {
            mViewType = getIntent().getIntExtra(INPUT_VIEW_TYPE, MEET_VIEW);
        }
    }

    /**
     * vTitleFrame and vFeedsFrame forward every MotionEvent to their own detector, whose return
     * value decides whether the touch counts as consumed; only a double tap leads to a post.
     */
    private void initView() {
        mTitleDetector = new GestureDetector(this, new TitleDoubleTap());
        mTabDetector = new GestureDetector(this, new TabDoubleTap());
        vTitleFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mTitleDetector.onTouchEvent(motionEvent);
            }
        });
        vFeedsFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mTabDetector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reattaches to the fragment instances the fragment manager restored, under the keys
        // onSaveInstanceState used, so initFragment sees them as non-null and adds no duplicates.
        mFeedsFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                SKEY_FEEDS_FRAGMENT);
        mMeetFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                SKEY_MEET_FRAGMENT);
        mMeFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                SKEY_ME_FRAGMENT);
        mViewType = savedInstanceState.getInt(SKEY_VIEW_TYPE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // initFragment must run first because the go* calls below hide and show all three
        // fragments. Reapplying the tab on every resume also resets icons and title to match
        // mViewType.
        initFragment();
        switch (mViewType) {
            case FEEDS_VIEW:
                goFeeds();
                break;
            case MEET_VIEW:
                goMeet();
                break;
            case ME_VIEW:
                goMe();
                break;
            default:
                goFeeds();
                break;
        }
    }

    /**
     * Each fragment is added only when its field is null, so nothing is added twice after a
     * restore; on a fresh start all three land in R.id.main in separate commits, and the following
     * go* call hides the two not selected.
     */
    private void initFragment() {
        if (mFeedsFragment == null) {
            mFeedsFragment = new HomeFeedsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main, mFeedsFragment).commit();
        }
        if (mMeetFragment == null) {
            mMeetFragment = new MeetFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main, mMeetFragment).commit();
        }

        if (mMeFragment == null) {
            mMeFragment = new MeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main, mMeFragment).commit();
        }
    }

    @Override
    protected void onServiceConnected() {
        // Requests a refresh for each of the three badge kinds that onEventMainThread(RedDotEvent)
        // dispatches on.
        mService.updateRedDot(RedDotEvent.FEEDS_NEWS);
        mService.updateRedDot(RedDotEvent.TAB_NEWS);
        mService.updateRedDot(RedDotEvent.TAB_MESSAGE);
    }

    @Override
    public boolean onBack() {
        // Back opens the home screen through JumpUtil.goDesk, and returning true marks the press
        // as handled.
        JumpUtil.goDesk(this);
        return true;
    }

    @OnClick(R.id.feeds_frame)
    public void goFeeds() {
        // setSelect also records FEEDS_VIEW in mViewType, which goNews and goPublish check so that
        // they act only on this tab.
        setSelect(FEEDS_VIEW);
        setTitle(R.drawable.icon_news, null,
                 0, "村口", R.drawable.icon_post, null);
        // commitAllowingStateLoss lets this run even after onSaveInstanceState, at the cost of the
        // visibility change possibly being lost if the state was already saved.
        getSupportFragmentManager().beginTransaction()
                .hide(mMeetFragment)
                .hide(mMeFragment)
                .show(mFeedsFragment)
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.meet)
    public void goMeet() {
        setSelect(MEET_VIEW);
        setTitle(0, null,
                 0, "MEET", 0, null);
        getSupportFragmentManager().beginTransaction()
                .hide(mMeFragment)
                .hide(mFeedsFragment)
                .show(mMeetFragment)
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.me_frame)
    public void goMe() {
        setSelect(ME_VIEW);
        setTitle(0, null,
                 0, "我的主页", 0, null);
        getSupportFragmentManager().beginTransaction()
                .hide(mFeedsFragment)
                .hide(mMeetFragment)
                .show(mMeFragment)
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.back)
    public void goNews() {
        // The back slot acts only on the feeds tab. The count comes from the tag
        // updateFeedsNewsRedDot stored on vBackRedDot, read via Util.getViewTag with 10 as the
        // second argument. Both news badges are cleared on the service, the news screen opens with
        // that count, and the tag is reset so a later tap does not reuse it.
        if (mViewType == FEEDS_VIEW) {
            int newsNum = Util.getViewTag(vBackRedDot, 10);
            mService.clearRedDot(RedDotEvent.FEEDS_NEWS);
            mService.clearRedDot(RedDotEvent.TAB_NEWS);
            JumpUtil.goFeedsNews(this, newsNum);
            vBackRedDot.setTag(null);
        }
    }

    @OnClick(R.id.next)
    public void goPublish() {
        // Outside the feeds tab the next slot does nothing.
        if (mViewType == FEEDS_VIEW) {
            JumpUtil.goFeedsPublish(this);
        }
    }

    /**
     * Only feeds and me have icons, so MEET_VIEW shows both as normal; a value outside the three
     * ids changes neither the icons nor mViewType.
     */
    private void setSelect(int viewType) {
        switch (viewType) {
            case FEEDS_VIEW:
                vFeedsImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_index_selected));
                vMeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_me_normal));
                mViewType = FEEDS_VIEW;
                break;
            case MEET_VIEW:
                vFeedsImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_index_normal));
                vMeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_me_normal));
                mViewType = MEET_VIEW;
                break;
            case ME_VIEW:
                vFeedsImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_index_normal));
                vMeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_me_selected));
                mViewType = ME_VIEW;
                break;
            default:
                break;
        }
    }

    /**
     * Called by fragments through DServiceFragment.TabListener; GONE below removes the tab bar
     * from layout rather than just hiding it.
     */
    @Override
    public void showTab() {
        vTab.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTab() {
        vTab.setVisibility(View.GONE);
    }

    /**
     * EventBus delivers to methods of this name on the main thread, so the view updates below run
     * on the UI thread. FEEDS_NEWS drives the back-slot dot, TAB_NEWS the feeds tab dot and
     * TAB_MESSAGE the message tab dot; other types are ignored.
     */
    public void onEventMainThread(RedDotEvent event) {
        switch (event.getType()) {
            case RedDotEvent.FEEDS_NEWS:
                updateFeedsNewsRedDot(event.getNum());
                break;
            case RedDotEvent.TAB_NEWS:
                updateTabNewsRedDot(event.getNum());
                break;
            case RedDotEvent.TAB_MESSAGE:
                updateTabMessageRedDot(event.getNum(), event.getDelta());
                break;
            default:
                break;
        }
    }

    /**
     * Only these two return codes raise a dialog, each with just a positive button, and
     * onPositiveButtonClicked treats both the same way; other codes are ignored here.
     */
    public void onEventMainThread(UniversalErrorEvent event) {
        switch (event.getCode()) {
            // 用户已在其他地方登录
            case RetCode.USER_NOT_LOGIN:
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("用户已在其它地方登录")
                        .setPositiveButtonText("确定")
                        .show();
                break;
            case RetCode.LOW_APP_VERSION:
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("版本过低，请升级后继续使用")
                        .setPositiveButtonText("确定")
                        .show();
                break;
            default:
                break;
        }
    }

    private void updateFeedsNewsRedDot(int num) {
        // Zero hides the dot but leaves any earlier tag in place; INVISIBLE keeps its layout
        // space. A non-zero count is stored as the tag for goNews to read.
        if (num == 0) {
            vBackRedDot.setVisibility(View.INVISIBLE);
        } else {
            vBackRedDot.setTag(num);
            vBackRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void updateTabNewsRedDot(int num) {
        if (num == 0) {
            vNewsRedDot.setVisibility(View.INVISIBLE);
        } else {
            // Concatenating with "" turns the int into text; passing the int straight to setText
            // would look it up as a string resource id.
            vNewsRedDot.setText("" + num);
            vNewsRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void updateTabMessageRedDot(int num, int delta) {
        // A non-zero delta makes this a relative update: the value Util.getViewTag returns for
        // vMessageRedDot (0 as second argument) plus delta. For example, 3 with delta -1 gives 2;
        // with delta 0, num is used as is.
        int count = num;
        if (delta != 0) {
            count = Util.getViewTag(vMessageRedDot, 0) + delta;
        }
        Util.setRedDot(vMessageRedDot, count);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves references to the three fragments so onRestoreInstanceState gets back the same
        // instances, and saves the current tab.
        getSupportFragmentManager().putFragment(outState, SKEY_FEEDS_FRAGMENT, mFeedsFragment);
        getSupportFragmentManager().putFragment(outState, SKEY_MEET_FRAGMENT, mMeetFragment);
        getSupportFragmentManager().putFragment(outState, SKEY_ME_FRAGMENT, mMeFragment);
        outState.putInt(SKEY_VIEW_TYPE, mViewType);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // requestCode is ignored, so the positive button of either error dialog logs out and calls
        // JumpUtil.goLogin2; the isActive check skips this once the activity is no longer active.
        if (isActive()) {
            mService.logout();
            JumpUtil.goLogin2(this);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * Installed on vFeedsFrame; a double tap there posts HomeEvent.DOUBLE_TAB on the default bus
     * for any subscriber.
     */
    private class TabDoubleTap extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            HomeEvent e = new HomeEvent(HomeEvent.DOUBLE_TAB);
            EventBus.getDefault().post(e);
            return true;
        }
    }

    /**
     * Installed on vTitleFrame; a double tap on the title posts HomeEvent.DOUBLE_TITLE on the
     * default bus.
     */
    private class TitleDoubleTap extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            HomeEvent e = new HomeEvent(HomeEvent.DOUBLE_TITLE);
            EventBus.getDefault().post(e);
            return true;
        }
    }
}
