/*
 * Immutable SUCC or FAIL result of a report request.
 */
package com.zalredex.dscun.ui.feeds.event;

/**
 * 举报事件
 */
public class ReportEvent {

    public static final int SUCC = 0;
    public static final int FAIL = 1;

    private int result;

    public ReportEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
