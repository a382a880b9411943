/*
 * Result of an avatar upload. The int constructor records a failure code, and the String
 * constructor records SUCC along with the uploaded url, so url stays null on failure.
 */
package com.zalredex.dscun.ui.register.event;

public class UploadAvatarEvent {
    public static final int FAIL_OSS = 1;
    public static final int FAIL_IO  = 2;
    public static final int SUCC     = 0;
    private int ret;
    private String url;

    public UploadAvatarEvent(int ret) {
        this.ret = ret;
    }

    public UploadAvatarEvent(String url) {
        this.ret = SUCC;
        this.url = url;
    }

    public int getRet() {
        return ret;
    }

    public String getUrl() {
        return url;
    }
}
