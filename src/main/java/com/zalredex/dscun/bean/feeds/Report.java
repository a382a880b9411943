package com.zalredex.dscun.bean.feeds;

/**
 * A report reason and whether it is the one picked.
 */
public class Report {
    private String name;
    private boolean check;

    public Report(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Changes only this reason; unchecking the others is left to the caller.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
