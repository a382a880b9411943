/*
 * A ListView that asks an OnBTLoadListener for more rows when the user scrolls into its bottom or
 * top edge, showing a footer or header view while a load runs. onScroll derives the scroll
 * direction from the first visible position and its top offset, then moves mState from S_NORMAL
 * into a loading state and calls the listener. The listener's code must then call
 * completeBottomLoad or completeTopLoad, which return to S_NORMAL. changeState is the one place
 * that adds or removes the footer and header. When the rows do not fill the list and load-more is
 * on, a tappable footer replaces scroll-triggered loading.
 */
package com.zalredex.dscun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.Util;

public class BTLoadListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Values for mState; the S_SCROLL_ values below reuse the same numbers but are only ever
     * compared with mScrollState.
     */
    public static final int S_NORMAL = 0;
    public static final int S_BOTTOM_LOADING = 1;
    public static final int S_TOP_LOADING = 2;
    public static final int S_BOTTOM_LOAD_MORE = 3;
    public static final int S_SCROLL_STOP = 0;
    public static final int S_SCROLL_UP = 1;
    public static final int S_SCROLL_DOWN = 2;

    private OnBTLoadListener mBTLoadListener;

    private int mScrollState;
    private int mState;

    private View vBottom;
    private View vTop;
    /**
     * 50 dip in pixels, added to the top offset saved when a top load starts.
     */
    private int mTopHeight;
    private boolean mCanBottomLoad;
    private boolean mCanBottomLoadMore;
    private boolean mCanTopLoad;

    /**
     * First visible position and its top offset from the previous onScroll, compared with the
     * current ones to find the direction.
     */
    private int mLastFirstVisibleItem, mLastFirstTop;
    /**
     * Position and offset saved when a top load starts, restored by completeTopLoad.
     */
    private int mLastFirstVisibleItemTL, mLastFirstTopTL;

    public BTLoadListView(Context context) {
        super(context);
        init(context);
    }

    public BTLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BTLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both views inflate the same layout but are separate instances, since one view cannot be
        // header and footer at once.
        vBottom = LayoutInflater.from(context).inflate(R.layout.bottom_view, this, false);
        vTop = LayoutInflater.from(context).inflate(R.layout.bottom_view, this, false);
        mTopHeight = Util.dip2px(context, 50);
        mState = S_NORMAL;
        mScrollState = S_SCROLL_STOP;
        setOnScrollListener(this);
        mCanBottomLoad = false;
        mCanTopLoad = false;
        mCanBottomLoadMore = false;

        // The footer acts as a button only in S_BOTTOM_LOAD_MORE; mBTLoadListener must be set by
        // then, as it is called without a null check.
        vBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == S_BOTTOM_LOAD_MORE) {
                    changeState(S_BOTTOM_LOADING);
                    mBTLoadListener.onBottomLoad(BTLoadListView.this);
                }
            }
        });
    }

    public void setOnBTLoadListener(OnBTLoadListener ls) {
        mBTLoadListener = ls;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 先添加，再插入数据，最后删除
        addFooterView(vBottom);
        addHeaderView(vTop);
        // The adapter is set while both views are attached, so ListView wraps it in a
        // header/footer-aware adapter. They are then removed so the list starts with neither
        // shown, and changeState can add them later.
        super.setAdapter(adapter);
        removeFooterView(vBottom);
        removeHeaderView(vTop);
    }

    public void setTopLoad(boolean state) {
        mCanTopLoad = state;
    }

    public void setBottomLoad(boolean state) {
        mCanBottomLoad = state;
    }

    /**
     * Turning it on enters S_BOTTOM_LOAD_MORE whatever the current state; turning it off returns
     * to S_NORMAL only from that state, so a running load is left alone.
     */
    public void setBottomLoadMore(boolean state) {
        mCanBottomLoadMore = state;
        if (state) changeState(S_BOTTOM_LOAD_MORE);
        else if (mState == S_BOTTOM_LOAD_MORE) changeState(S_NORMAL);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE: // 滚动停止
                break;
            case SCROLL_STATE_TOUCH_SCROLL: // 正在滚动
                break;
            case SCROLL_STATE_FLING: // 正在滚动
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A higher first position means the content moved up, i.e. the user scrolls toward the
        // bottom. With the same position a smaller top does the same, e.g. item 5 at top -20 then
        // -40 gives S_SCROLL_DOWN. With no change, mScrollState keeps its previous value.
        int currentFirstVisibleItem = getFirstVisiblePosition();
        View firstView = getChildAt(0);
        int currentFirstTop = (firstView == null) ? 0 : firstView.getTop() - getPaddingTop();
        if (currentFirstVisibleItem > mLastFirstVisibleItem) {
            mScrollState = S_SCROLL_DOWN;
        } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
            mScrollState = S_SCROLL_UP;
        } else {
            if (currentFirstTop < mLastFirstTop) {
                mScrollState = S_SCROLL_DOWN;
            } else if (currentFirstTop > mLastFirstTop) {
                mScrollState = S_SCROLL_UP;
            }
        }
        mLastFirstVisibleItem = currentFirstVisibleItem;
        mLastFirstTop = currentFirstTop;

        // canScrollVertically(1) is false once the last row is fully shown, and
        // canScrollVertically(-1) is false at the very top.
        boolean canDownScroll = canScrollVertically(1);
        boolean canUpScroll = canScrollVertically(-1);
        // Requiring S_NORMAL stops the listener from being called again while a load or the
        // load-more footer is active.
        if (! canDownScroll && mCanBottomLoad && mScrollState == S_SCROLL_DOWN
                && mBTLoadListener != null && mState == S_NORMAL) {
            changeState(S_BOTTOM_LOADING);
            mBTLoadListener.onBottomLoad(BTLoadListView.this);
        }

        if (firstVisibleItem == 0 && ! canUpScroll && mCanTopLoad && mScrollState == S_SCROLL_UP
                && mBTLoadListener != null && mState == S_NORMAL) {
            changeState(S_TOP_LOADING);
            mBTLoadListener.onTopLoad(this);
            // Saved after the header is added; e.g. position 0, top 0 and mTopHeight 150 px save
            // (0, 150).
            mLastFirstVisibleItemTL = getFirstVisiblePosition();
            View v = getChildAt(0);
            mLastFirstTopTL = (v == null) ? 0 : v.getTop() + mTopHeight - getPaddingTop();
        }

        // A list too short to scroll in either direction cannot trigger the bottom load by
        // scrolling, so the tappable "load more" footer is shown instead, once no load runs.
        if (shouldLoadMore() && mState == S_NORMAL)
            changeState(S_BOTTOM_LOAD_MORE);
    }

    /**
     * True only when the rows fit without scrolling either way and both bottom load and load-more
     * are enabled.
     */
    private boolean shouldLoadMore() {
        boolean canDownScroll = canScrollVertically(1);
        boolean canUpScroll = canScrollVertically(-1);
        return ! canDownScroll && ! canUpScroll && mCanBottomLoad && mCanBottomLoadMore;
    }

    /** 只能从响应 onBottomLoad 的回调处调用 */
    public void completeBottomLoad() {
        // With no load running there is nothing to finish.
        if (mState == S_NORMAL) return;
        if (mState == S_BOTTOM_LOAD_MORE) {
            // The footer stays in load-more form while the rows still fit without scrolling.
            if (shouldLoadMore()) changeState(S_BOTTOM_LOAD_MORE);
            else {
                // Resetting the direction means a new bottom load needs fresh downward movement,
                // so the next onScroll cannot fire one at once.
                mScrollState = S_SCROLL_STOP;
                changeState(S_NORMAL);
            }
        } else if (mState == S_BOTTOM_LOADING) {
            mScrollState = S_SCROLL_STOP;
            changeState(S_NORMAL);
        }
    }

    /** 只能从响应 onTopLoad 的回调处调用
     * @param number 新添加条目的个数 */
    public void completeTopLoad(int number) {
        if (mState == S_NORMAL) return;
        mScrollState = S_SCROLL_STOP;
        changeState(S_NORMAL);
        // The header is removed first, then the old first row is re-selected past the inserted
        // rows; e.g. saved (0, 150) and number 10 select position 10 at 150 px from the top.
        setSelectionFromTop(mLastFirstVisibleItemTL + number, mLastFirstTopTL);
    }

    /**
     * The counts are compared with 0 and 1 because vBottom and vTop are the list's only footer and
     * header, so each is added at most once and removed only when present.
     */
    private void changeState(int state) {
        mState = state;
        switch (state) {
            case S_NORMAL:
                if (getFooterViewsCount() == 1) removeFooterView(vBottom);
                if (getHeaderViewsCount() == 1) removeHeaderView(vTop);
                break;
            case S_BOTTOM_LOADING:
            case S_BOTTOM_LOAD_MORE:
                if (getFooterViewsCount() == 0) addFooterView(vBottom);
                changeBottomView(state);
                break;
            case S_TOP_LOADING:
                if (getHeaderViewsCount() == 0) addHeaderView(vTop);
                break;
        }
    }

    /**
     * Sets the footer's text and progress bar for its two states; INVISIBLE keeps the bar's space,
     * so the text does not move.
     */
    private void changeBottomView(int state) {
        TextView vText = (TextView) vBottom.findViewById(R.id.text);
        ProgressBar vPB = (ProgressBar)  vBottom.findViewById(R.id.progress_bar);
        switch (state) {
            case S_BOTTOM_LOADING:
                vText.setText("正在加载...");
                vPB.setVisibility(VISIBLE);
                vPB.postInvalidate();
                break;
            case S_BOTTOM_LOAD_MORE:
                vText.setText("加载更多");
                vPB.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Called on the UI thread from onScroll or the footer click; each call must later be answered
     * by the matching complete method, or mState stays in its loading state and no further loads
     * start.
     */
    public interface OnBTLoadListener {
        void onBottomLoad(BTLoadListView view);
        void onTopLoad(BTLoadListView listView);
    }
}
