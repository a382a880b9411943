/*
 * Reports which publishing step failed: upload, adding the remote feed or preloading. Each
 * constructor fills a different subset, so readers get null for the fields a form leaves unset.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;

/**
 * 发布资讯失败
 */
public class PubFeedsFailEvent {

    //错误信息：上传失败、添加远程资讯失败、预加载失败
    public static final int FAIL_UPLOAD     = 0;
    public static final int FAIL_ADD_REMOTE = 1;
    public static final int FAIL_PRELOAD    = 2;

    private int        result;          //错误信息
    private FakeFeeds  fakeFeeds;       //假资讯
    private RealFeeds  realFeeds;       //真正资讯
    private Long       cid;

    /**
     * Failure form for the fake feed; realFeeds and cid stay null.
     */
    public PubFeedsFailEvent(int result, FakeFeeds fakeFeeds) {
        this.result     = result;
        this.fakeFeeds  = fakeFeeds;
    }

    /**
     * Failure form for the real feed with its cid; fakeFeeds stays null, and cid is a boxed Long
     * so it may also be null.
     */
    public PubFeedsFailEvent(int result, RealFeeds realFeeds, Long cid) {
        this.result     = result;
        this.realFeeds  = realFeeds;
        this.cid        = cid;
    }

    public int getResult() {
        return result;
    }

    public FakeFeeds getFakeFeeds() {
        return fakeFeeds;
    }

    public RealFeeds getRealFeeds() {
        return realFeeds;
    }

    public Long getCid() {
        return cid;
    }
}
