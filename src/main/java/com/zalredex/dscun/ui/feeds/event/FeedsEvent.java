/*
 * Carries a change to the feed list: where the data came from, an event type, the feeds affected
 * and, for failures, an error code. The no-argument constructor starts an empty list that setFeeds
 * and setFeeds0 add to, and getFeeds0 reads its head. The two-argument constructor is for error
 * reports and builds no list. Real feed ids and a fake feed id are extra fields for events about
 * fake feeds.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.Feeds;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯事件
 */
public class FeedsEvent {

    //事件来源：本地缓存、远程服务器
    public static final int S_LOCAL = 0;
    public static final int S_REMOTE= 1;
    //事件错误码：备用，error
    public static final int ERROR       = 0;    //未知错误，参考error
    public static final int ERR_DEL     = 1;    //删除资讯错误
    public static final int ERR_NETWORK = 2;    //网络错误
    public static final int ERR_GET_NEW_NONE   = 3;    //获取最新资讯，新资讯无库存
    public static final int ERR_GET_OLD_NONE   = 4;    //获取旧资讯，旧资讯无库存
    public static final int ERR_GET     = 5;    //获取资讯错误
    //事件类型
    public static final int UPDATE_ONE_FEEDS  = 1;  //单条资讯更新
    public static final int UPDATE_ONE_GUEST  = 2;  //单个访客更新
    public static final int UPDATE_ALL        = 3;  //更新所有资讯
    public static final int DEL_ONE_FEEDS     = 4;  //删除单条资讯
    public static final int DEL_SOME_FEEDS    = 5;  //删除多条资讯
    public static final int DEL_SELF_FEEDS    = 6;  //个人信息页删除资讯
    public static final int DEL_FAKE          = 7;  //删除假资讯

    private int            source;        //数据来源：本地缓存，远程服务器
    private int            event;         //类型：见事件类型定义
    private List<Feeds>    feeds;         //数据
    private int            error;         //错误码
    private List<Long>     realFeedsID;   //真正资讯ID数组
    private long           fakeFeedsID;   //假资讯ID

    /**
     * Event 0 matches none of the event types, which start at 1; source stays 0, which is S_LOCAL.
     */
    public FeedsEvent() {
        this.event = 0;
        this.feeds = new ArrayList<>();
    }

    /**
     * Only event and error are set; feeds stays null and source stays 0, so this form carries no
     * feed data.
     */
    public FeedsEvent(int event, int error) {
        this.event = event;
        this.error = error;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public List<Feeds> getFeeds() {
        return feeds;
    }

    /**
     * Appends to the existing list rather than replacing it: calling it twice with two feeds each
     * leaves four.
     */
    public void setFeeds(List<Feeds> feeds) {
        this.feeds.addAll(feeds);
    }

    /**
     * Returns null instead of throwing when the list is empty.
     */
    public Feeds getFeeds0() {
        return this.feeds.size() == 0 ? null : this.feeds.get(0);
    }

    /**
     * Inserts at the front, shifting any existing feeds right, so getFeeds0 then returns this one.
     */
    public void setFeeds0(Feeds feeds0) {
        this.feeds.add(0, feeds0);
    }

    public List<Long> getRealFeedsID() {
        return realFeedsID;
    }

    public void setRealFeedsID(List<Long> realFeedsID) {
        this.realFeedsID = realFeedsID;
    }

    public int getError() {
        return error;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getFakeFeedsID() {
        return fakeFeedsID;
    }

    public void setFakeFeedsID(long fakeFeedsID) {
        this.fakeFeedsID = fakeFeedsID;
    }
}
