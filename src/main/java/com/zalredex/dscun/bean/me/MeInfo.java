/*
 * Holds one item of a "me" list. It has an id, a title as a string or a resource id, a red-dot
 * badge type and count, a read/write mode and a value. Only the red-dot count and the value can
 * change after construction.
 */
package com.zalredex.dscun.bean.me;

public class MeInfo {
    public static final int INFO_RW_WRITE = 0;
    public static final int INFO_RW_READ = 1;

    /**
     * The badge type is kept apart from redDotNumber, so the count can change while the badge type
     * stays RED_DOT_NULL.
     */
    public static final int RED_DOT_NULL = 0;
    public static final int RED_DOT_NUMBER = 1;

    private int id;
    private String title;
    private int titleRes;
    private int redDotType;
    private int redDotNumber;
    private int rwType;
    private String value;

    public MeInfo(int id, String title, int titleRes, int redDotType, int redDotNumber, int rwType, String value) {
        this.id = id;
        this.title = title;
        this.titleRes = titleRes;
        this.redDotType = redDotType;
        this.redDotNumber = redDotNumber;
        this.rwType = rwType;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getRedDotType() {
        return redDotType;
    }

    public int getRedDotNumber() {
        return redDotNumber;
    }

    public int getRwType() {
        return rwType;
    }

    public String getValue() {
        return value;
    }

    public void setRedDotNumber(int redDotNumber) {
        this.redDotNumber = redDotNumber;
    }

    /**
     * Adds a delta instead of replacing the count. Starting at 3, a call with -1 gives 2. No lower
     * bound is applied.
     */
    public void updateRedDotNumber(int redDotNumber) {
        this.redDotNumber += redDotNumber;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
