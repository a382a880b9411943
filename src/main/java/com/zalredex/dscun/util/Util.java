package com.zalredex.dscun.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers: sizes, ages and stars, input checks, network state and red dots.
 */
public class Util {
    /**
     * Thirteen entries for twelve months: the last repeats the first, so a late day of month 11
     * can use STAR[month + 1].
     */
    private static final String[] STAR = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * The first day of the next star in each month.
     */
    private static final int[] STAR_EDGE = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full years since a "yyyy-MM-dd" birthday; 0 when it can't be read.
     */
    public static int getAge(String birthday) {
        Date date = birthday == null ? null : DateUtil.getDateYMD(birthday);
        if (date == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Full years since the birthday, month counted from 0 as in Calendar.MONTH.
     */
    public static int getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        // Today comes from DateUtil.getServerDate, not from the device clock.
        now.setTime(DateUtil.getServerDate());
        int age = now.get(Calendar.YEAR) - year;
        int nMonth = now.get(Calendar.MONTH);
        // The year difference counts one year too many while this year's birthday is still ahead,
        // e.g. month 5 day 15 seen on month 5 day 14.
        if (nMonth < month || (nMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * The star of a birthday, month counted from 0, e.g. (2, 21) gives "白羊座".
     */
    public static String getStar(int month, int day) {
        // Month must be 0 to 11 or the index fails. With STAR_EDGE[0] = 20, (0, 19) gives STAR[0]
        // and (0, 20) gives STAR[1]; (11, 22) reaches STAR[12].
        return day < STAR_EDGE[month] ? STAR[month] : STAR[month + 1];
    }

    /**
     * Anything but exactly "male", null included, gives "male".
     */
    public static String getAntiSex(String sex) {
        return "male".equals(sex) ? "female" : "male";
    }

    /**
     * An 11-digit mainland mobile number, 13x to 19x.
     */
    public static boolean isMobileNumber(String number) {
        // matches needs the whole string to fit, so spaces, dashes or a country prefix are
        // rejected.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * Only ASCII letters and digits, at least one.
     */
    public static boolean isAlphaNumeric(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The number kept in the view's tag, or dft when it holds none.
     */
    public static int getViewTag(View view, int dft) {
        Object tag = view.getTag();
        // A tag holding any other type, such as a Long or a String, also gives dft.
        return tag instanceof Integer ? (Integer) tag : dft;
    }

    /**
     * Shows num on the red dot, or hides it at 0 or below, and keeps num in the tag, so a later
     * change can be added to it.
     */
    public static void setRedDot(TextView view, int num) {
        view.setTag(num);
        if (num > 0) {
            view.setText("" + num);
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout, and the old text stays until the next
            // positive number.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
