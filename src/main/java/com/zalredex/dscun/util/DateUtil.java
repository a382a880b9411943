/*
 * Formats and parses dates as strings, and keeps a clock offset so that "now" follows the server
 * rather than the device. updateTime stores the gap between a server timestamp and the local clock
 * in mDiff, and getServerDate and getServerTime add it back. The no-argument formatters, getPSDate
 * and inSameDay all measure against that adjusted time. Until updateTime is called the offset is
 * 0, so server time equals device time.
 */
package com.zalredex.dscun.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Thresholds for getPSDate's fuzzy labels: minute gaps up to RECENT_MIN count as just now, and
     * hour gaps up to RECENT_HOUR get an hours-ago label.
     */
    private final static int RECENT_HOUR = 9;
    private final static int RECENT_MIN  = 3;
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY = 7, so slot 0 is an
     * empty placeholder.
     */
    private final static String[] WEEK_NAME = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Milliseconds to add to the device clock to get server time; only updateTime writes it.
     */
    private static        long    mDiff     = 0;

    private static String getWeekName(int nWeek) {
        return ((nWeek >= 0) && (nWeek <= WEEK_NAME.length)) ? WEEK_NAME[nWeek] : "";
    }

    /**
     * Builds a relative label for past against server now in the default time zone. Only dates in
     * the same calendar year and month get relative labels; any other date, including one from
     * last month, falls through to the M月d日 HH:mm form.
     */
    public static String getPSDate(Date past, boolean bBlurry) {
        Calendar cPast = Calendar.getInstance();
        cPast.setTime(past);
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(getServerDate());
        int nYear = nowTime.get(Calendar.YEAR);
        int nMonth = nowTime.get(Calendar.MONTH);
        int nWeek = nowTime.get(Calendar.WEEK_OF_MONTH);
        int nDay = nowTime.get(Calendar.DAY_OF_MONTH);
        int nHour = nowTime.get(Calendar.HOUR_OF_DAY);
        int nMinute = nowTime.get(Calendar.MINUTE);
        int pYear = cPast.get(Calendar.YEAR);
        int pMonth = cPast.get(Calendar.MONTH);
        int pWeek = cPast.get(Calendar.WEEK_OF_MONTH);
        int pDay = cPast.get(Calendar.DAY_OF_MONTH);
        int pHour = cPast.get(Calendar.HOUR_OF_DAY);
        int pMinute = cPast.get(Calendar.MINUTE);
        // 同年同月
        if (nYear == pYear && nMonth == pMonth) {
            if (nDay == pDay) {
                // Fuzzy mode refines same-day times by hours and minutes; without it, a same-day
                // time is labelled today plus HH:mm.
                if (bBlurry) {
                    if (nHour == pHour) {
                        return nMinute - pMinute <= RECENT_MIN ?
                            "刚刚" : (nMinute - pMinute) + "分钟前";
                    } else if (nHour - pHour == 1) {
                        // Borrowing 60 minutes measures the gap across the hour boundary. Past
                        // 10:58 and now 11:02 give 62 - 58 = 4 minutes; past 10:30 and now 11:45
                        // give 75, which reaches 60 and becomes the one-hour label.
                        nMinute += 60;
                        return nMinute - pMinute <= RECENT_MIN ? "刚刚" :
                            nMinute - pMinute < 60 ?
                                (nMinute - pMinute) + "分钟前" : "1小时前";
                    } else {
                        // Example: past 08:00 and now 15:00 give 7, which is within RECENT_HOUR,
                        // so the label is 7 hours ago; past 03:00 gives 12 and falls back to today
                        // plus 03:00.
                        return nHour - pHour <= RECENT_HOUR ?
                            (nHour - pHour) + "小时前" : "今天" + getSDateHM(past);
                    }
                }
                return "今天" + getSDateHM(past);
            } else if (nDay - pDay == 1) {
                return "昨天 " + getSDateHM(past);
            } else if (nDay - pDay == 2) {
                return "两天前 " + getSDateHM(past);
            } else if (nDay - pDay == 3) {
                return "三天前 " + getSDateHM(past);
            } else {
                // 同一星期　同一月
                if (nWeek == pWeek) {
                    return getWeekName(cPast.get(Calendar.DAY_OF_WEEK)) + " " + getSDateHM(past);
                } else {
                    return getSDateMDHMCN(past);
                }
            }
        }
        return getSDateMDHMCN(past);
    }

    /**
     * True when past falls on the same year, month and day as server now in the device time zone;
     * the time of day is ignored.
     */
    public static boolean inSameDay(Date past) {
        Calendar cPast = Calendar.getInstance();
        cPast.setTime(past);
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(getServerDate());
        int nYear = nowTime.get(Calendar.YEAR);
        int nMonth = nowTime.get(Calendar.MONTH);
        int nDay = nowTime.get(Calendar.DAY_OF_MONTH);
        int pYear = cPast.get(Calendar.YEAR);
        int pMonth = cPast.get(Calendar.MONTH);
        int pDay = cPast.get(Calendar.DAY_OF_MONTH);
        return nYear == pYear && nMonth == pMonth && nDay == pDay;
    }

    public static String getSDate(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared across
        // threads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return f.format(date);
    }

    public static String getSDate() {
        return getSDate(getServerDate());
    }

    public static String getPSDate(long millionSec, boolean bBlurry) {
        return getPSDate(new Date(millionSec), bBlurry);
    }

    public static String getSDate(long millionSec) {
        return getSDate(new Date(millionSec));
    }

    public static String getSDateHMS(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return f.format(date);
    }

    public static String getSDateHM(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return f.format(date);
    }

    public static String getSDateMDHM(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return f.format(date);
    }

    public static String getSDateMDHMCN(Date date) {
        // Fixed to the simplified Chinese locale, unlike the other formatters, which follow the
        // device locale; 5 March at 09:07 gives 3月5日 09:07.
        SimpleDateFormat f = new SimpleDateFormat("M月d日 HH:mm", Locale.SIMPLIFIED_CHINESE);
        return f.format(date);
    }

    public static String getSDateHMS() {
        return getSDateHMS(getServerDate());
    }

    public static String getSDateYMD(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return f.format(date);
    }

    public static String getSDateYMD() {
        return getSDateYMD(getServerDate());
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone. On a parse failure it prints the stack
     * trace and returns null, so callers must check for null.
     */
    public static Date getDate(String sDate) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d = null;
        try {
            d = f.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date getDateYMD(String sDate) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = null;
        try {
            d = f.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Parses a time of day only; the date fields take SimpleDateFormat's default of 1 January 1970
     * in the default time zone.
     */
    public static Date getDateHMS(String sDate) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date d = null;
        try {
            d = f.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Adds the seconds through Calendar, so negative values go back in time and overflow rolls
     * over minutes, hours and days; 23:59:30 plus 45 gives 00:00:15 on the next day.
     */
    public static Date add(Date date, int second) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.SECOND, second);
        return c.getTime();
    }

    public static Date getServerDate() {
        Date local = new Date();
        return new Date(mDiff + local.getTime());
    }

    public static long getServerTime() {
        Date local = new Date();
        return mDiff + local.getTime();
    }

    /**
     * Example: serverTime 1,000,500 while the device reads 1,000,000 stores mDiff = 500; later,
     * with the device at 2,000,000, getServerTime returns 2,000,500.
     */
    public static void updateTime(long serverTime) {
        long localTime = new Date().getTime();
        mDiff = serverTime - localTime;
    }
}
