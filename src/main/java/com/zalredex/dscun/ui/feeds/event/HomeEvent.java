/*
 * Signals a double tap on the tab bar or title bar, held as an immutable event code.
 */
package com.zalredex.dscun.ui.feeds.event;

/**
 * 首页事件
 */
public class HomeEvent {

    public static final int DOUBLE_TAB     = 0;     //双击TabBar
    public static final int DOUBLE_TITLE   = 1;     //双击TitleBar

    private int event;

    public HomeEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
