/*
 * Reports a visitor profile update as SUCC or FAIL together with the user it concerns; both are
 * fixed at construction.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.GuestUser;

/**
 * 访客信息事件
 */
public class GuestUserEvent {

    public static final int SUCC = 0;   //默认成功
    public static final int FAIL = 1;   //更新失败

    private int         event;
    private GuestUser   user;

    public GuestUserEvent(int event, GuestUser user) {
        this.event  = event;
        this.user   = user;
    }

    public int getEvent() { return event; }

    public GuestUser getUser() { return user; }
}
