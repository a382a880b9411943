/*
 * Carries an extended feed item together with what happened to it and whether it came from the
 * local cache or the remote server, all set through setters.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.ExtendFeeds;

/**
 * 扩展资讯事件
 */
public class ExtendFeedsEvent {

    public static final int S_LOCAL    = 0;     //本地扩展资讯
    public static final int S_REMOTE   = 1;     //远程扩展资讯
    /**
     * ERR and UPDATE reuse the values 0 and 1 of S_LOCAL and S_REMOTE; the first group goes in
     * event and the second in source, so each field should be compared only with its own group.
     */
    public static final int ERR        = 0;     //扩展资讯失败
    public static final int UPDATE     = 1;     //扩展资讯更新
    public static final int DELETE     = 2;     //扩展资讯删除

    private int         event;
    private ExtendFeeds feeds;
    private int         source;              //数据来源：本地缓存，远程服务器

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public ExtendFeeds getFeeds() {
        return feeds;
    }

    public void setFeeds(ExtendFeeds feeds) {
        this.feeds = feeds;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
