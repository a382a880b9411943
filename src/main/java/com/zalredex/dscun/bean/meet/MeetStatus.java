/*
 * Parses a meeting open/closed status from JSON. Only a "status" of exactly "open" yields OPEN;
 * any other value, or a missing one, yields CLOSE. Both cases read the start and end times, and
 * only the closed case also reads "remaining". `equals` compares the status and the two times.
 */
package com.zalredex.dscun.bean.meet;

import com.zalredex.dscun.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MeetStatus implements Serializable {
    private static final long serialVersionUID = -4981033166853751194L;

    private int status;
    private Date remainTime;
    private Date startTime;
    private Date endTime;

    public static final int OPEN = 1;
    public static final int CLOSE = 0;

    public MeetStatus(JSONObject jData) {
        if (jData.optString("status").equals("open")) {
            status = OPEN;
            startTime = DateUtil.getDateHMS(jData.optString("start_time"));
            endTime = DateUtil.getDateHMS(jData.optString("end_time"));

        } else {
            status = CLOSE;
            startTime = DateUtil.getDateHMS(jData.optString("start_time"));
            endTime = DateUtil.getDateHMS(jData.optString("end_time"));
            // This is the only place `remainTime` is set, so it stays null for an OPEN status.
            remainTime = DateUtil.getDateHMS(jData.optString("remaining"));
        }
    }

    public int getStatus() {
        return status;
    }

    public Date getRemainTime() {
        return remainTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MeetStatus)) {
            return false;
        }

        MeetStatus s = (MeetStatus) o;

        if (s.getStatus() != this.status) {
            return false;
        } else {
            // `remainTime` is not compared, so two CLOSE statuses that differ only in remaining
            // time are equal.
            return s.getStartTime().equals(this.startTime) && s.getEndTime().equals(this.endTime);
        }
    }
}
