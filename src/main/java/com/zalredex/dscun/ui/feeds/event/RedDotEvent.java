/*
 * Describes a red-dot badge update for one tab or section, with an absolute count and a change
 * amount.
 */
package com.zalredex.dscun.ui.feeds.event;

/**
 * 首页Tab页红点状态
 */
public class RedDotEvent {

    //更新类型：资讯、新闻、聊天
    public static final int TAB_MESSAGE  = 2;
    public static final int TAB_NEWS     = 1;
    public static final int FEEDS_NEWS   = 0;       //资讯推新
    public static final int ME_SESSION   = 3;       //我的界面-聊天-会话动作

    private int type;       //见更新类型定义
    private int num;        //数量
    private int delta;      //增量

    /**
     * Only the type is required; num and delta stay 0 until their setters are called, so a reader
     * cannot tell an unset count from zero.
     */
    public RedDotEvent(int type) {
        this.type = type;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public int getDelta() {
        return delta;
    }
}
