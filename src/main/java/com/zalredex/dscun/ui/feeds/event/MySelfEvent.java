/*
 * Reports an update of the user's own profile as SUCC or FAIL with the user data; fixed at
 * construction.
 */
package com.zalredex.dscun.ui.feeds.event;

import com.zalredex.dscun.bean.feeds.GuestUser;

/**
 * 我的资料
 */
public class MySelfEvent {

    public static final int SUCC = 0;   //默认成功
    public static final int FAIL = 1;   //更新失败

    private int         event;
    private GuestUser   user;

    public MySelfEvent(int event, GuestUser user) {
        this.event  = event;
        this.user   = user;
    }

    public int getEvent() { return event; }

    public GuestUser getUser() { return user; }
}
