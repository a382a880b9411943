/*
 * Reports each successful publishing step: fake feed added, upload, remote feed added or preload.
 * Each constructor fills a different subset of fields, matching the step.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;

public class PubFeedsSuccEvent {

    public static final int SUCC_ADD_FAKE   = 0;
    public static final int SUCC_UPLOAD     = 1;
    public static final int SUCC_ADD_REMOTE = 2;
    public static final int SUCC_PRELOAD    = 3;

    private int         result;     //发布资讯成功状态：新建假资讯、上传、新建远程资讯、预加载
    private FakeFeeds   fakeFeeds;  //新建资讯时，假资讯数据
    private RealFeeds   feeds;      //新建远程资讯时，真正资讯数据
    private long        cid;

    /**
     * Form for the fake feed; feeds stays null and cid stays 0.
     */
    public PubFeedsSuccEvent(int result, FakeFeeds fakeFeeds) {
        this.result     = result;
        this.fakeFeeds  = fakeFeeds;
    }

    /**
     * Form for the real feed with its cid; fakeFeeds stays null.
     */
    public PubFeedsSuccEvent(int result, long cid, RealFeeds feeds) {
        this.result = result;
        this.cid    = cid;
        this.feeds  = feeds;
    }

    public int getResult() { return result; }

    public FakeFeeds getFakeFeeds() {
        return fakeFeeds;
    }

    public long getCid() {
        return cid;
    }

    public RealFeeds getFeeds() {
        return feeds;
    }
}
