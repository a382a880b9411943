package com.zalredex.dscun.bean.feeds;

/**
 * One row of a user's basic profile: a one-line or two-line key/value row, or a blank spacer.
 */
public class GuestInfo {
    /**
     * toGuestInfo builds blank rows with a null key and a null value.
     */
    public static final int TYPE_ONE_LINE = 0;
    public static final int TYPE_TWO_LINE = 1;
    public static final int TYPE_BLANK = 2;

    private int type;
    private String key;
    private String value;

    public GuestInfo(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
