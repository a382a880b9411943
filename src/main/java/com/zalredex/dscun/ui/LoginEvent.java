/*
 * Carries a login outcome: the no-argument constructor means success, and the int constructor
 * means failure with one of the ERR_ codes.
 */
package com.zalredex.dscun.ui;

public class LoginEvent {
    public static final int SUCC = 0;
    public static final int FAIL = 1;

    public static final int ERR_UNAME_PASS = 0;
    public static final int ERR_NETWORK = 1;
    public static final int ERR_REPORT_LEAN_CLOUD_IID = 2;
    public static final int ERR_REPORT_DSCUN_IID = 3;

    private int ret = SUCC;

    /**
     * Stays 0 on success, which equals ERR_UNAME_PASS, so check getRet before reading getError.
     */
    private int error;

    public LoginEvent(){}

    public LoginEvent(int error) {
        ret = FAIL;
        this.error = error;
    }

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }
}
