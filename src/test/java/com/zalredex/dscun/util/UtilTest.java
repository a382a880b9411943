/*
 * Unit tests of Util's age, star-sign, input-check and badge helpers. They run under Robolectric
 * so the badge test can build a real TextView on the test application. Each test calls the static
 * helpers directly and checks the cases at a boundary: one day either side of a birthday, the
 * first day of a sign, and numbers one digit short or long.
 */
package com.zalredex.dscun.util;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    @Test
    public void ageCountsFullYearsOnly() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -20);
        // The month goes in as Calendar's zero-based MONTH value.
        assertEquals(20, Util.getAge(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        // the "yyyy-MM-dd" form MeetUser and ProfileView pass
        assertEquals(20, Util.getAge(DateUtil.getSDateYMD(day.getTime())));
        // With the birth date one day later, the twentieth birthday is tomorrow, so only 19 full
        // years have passed.
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, Util.getAge(DateUtil.getSDateYMD(day.getTime())));
        // An empty date string yields 0 rather than an exception.
        assertEquals(0, Util.getAge(""));
    }

    @Test
    public void starChangesOnItsFirstDay() {
        // Months are zero-based, so 0 is January and 11 is December. Each pair checks the last day
        // of one sign against the first day of the next, such as January 19 and January 20.
        assertEquals("摩羯座", Util.getStar(0, 19));
        assertEquals("水瓶座", Util.getStar(0, 20));
        assertEquals("双鱼座", Util.getStar(2, 20));
        assertEquals("白羊座", Util.getStar(2, 21));
        assertEquals("射手座", Util.getStar(11, 21));
        assertEquals("摩羯座", Util.getStar(11, 22));
    }

    @Test
    public void phoneAndPasswordChecks() {
        assertTrue(Util.isMobileNumber("13800138000"));
        // A leading 1 is not enough: a second digit of 2 is refused. The number must be exactly 11
        // characters, all digits.
        assertFalse(Util.isMobileNumber("12800138000"));
        assertFalse(Util.isMobileNumber("1380013800"));
        assertFalse(Util.isMobileNumber("138001380001"));
        assertFalse(Util.isMobileNumber("1380013800a"));
        assertTrue(Util.isAlphaNumeric("abc123XYZ"));
        // Underscores, non-Latin characters and the empty string all fail.
        assertFalse(Util.isAlphaNumeric("abc_123"));
        assertFalse(Util.isAlphaNumeric("密码123"));
        assertFalse(Util.isAlphaNumeric(""));
    }

    @Test
    public void redDotKeepsItsCountForLaterDeltas() {
        TextView dot = new TextView(RuntimeEnvironment.getApplication());
        // No count is stored on the view yet, so the given default, 10, comes back.
        assertEquals(10, Util.getViewTag(dot, 10));
        Util.setRedDot(dot, 3);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("3", dot.getText().toString());
        // HomeActivity adds a delta to the kept count
        Util.setRedDot(dot, Util.getViewTag(dot, 0) - 3);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(0, Util.getViewTag(dot, 5));
    }
}
