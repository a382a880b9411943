/*
 * Tests GuestUser, a guest profile parsed from JSON. The tests cover its fields and key_info list,
 * the rows that toGuestInfo builds for the profile card, and whether the profile survives a Parcel
 * round trip and storage through SPUtil. All three tests read the same JSON constant.
 */
package com.zalredex.dscun.bean.feeds;

import android.app.Application;
import android.os.Parcel;

import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.util.GlobalVar;
import com.zalredex.dscun.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestUserTest {
    /**
     * Profile with an id beyond the int range, numeric counts, a referee and a key_info that names
     * three of the extra string fields.
     */
    private static final String JSON = "{\"id\":5000000000,\"name\":\"a\",\"sex\":\"female\",\"type\":0,"
            + "\"avatar\":\"http://x/a.jpg\",\"heart_count\":2,\"flower\":3,\"trumpet\":4,\"referee_id\":6,"
            + "\"referee_name\":\"r\",\"key_info\":\"birthday,height,hometown\",\"birthday\":\"1990-05-01\","
            + "\"star\":\"金牛座\",\"height\":\"165\",\"weight\":\"50\",\"hometown\":\"广东 深圳\",\"education\":\"本科\"}";

    @Test
    public void parsesTheProfile() throws Exception {
        GuestUser user = new GuestUser(new JSONObject(JSON));
        assertEquals(5000000000L, user.getId());
        assertEquals(2, user.getHeartCount());
        assertEquals(3, user.getFlower());
        assertEquals(4, user.getTrumpet());
        assertEquals(Long.valueOf(6), user.getRefereeID());
        // key_info is split at its commas into an ordered list of field names, and get reads any
        // of those fields by name.
        assertEquals(Arrays.asList("birthday", "height", "hometown"), user.getKeyInfoList());
        assertEquals("广东 深圳", user.get("hometown"));
        // without key_info the profile card shows no rows
        assertTrue(new GuestUser(new JSONObject("{\"id\":1}")).getKeyInfoList().isEmpty());
    }

    @Test
    public void basicInfoRowsFitTheAdapter() throws Exception {
        List<GuestInfo> info = new GuestUser(new JSONObject(JSON)).toGuestInfo();
        boolean age = false;
        for (GuestInfo row : info) {
            // Every row type lies between 0 and 2, the range the adapter takes.
            assertTrue(row.getType() >= 0 && row.getType() <= 2);
            if ("年龄".equals(row.getKey())) {
                // The expected age is computed with Util.getAge from the same birthday at run
                // time, so the test stays right as years pass. The flag also proves that the age
                // row exists.
                age = ("" + Util.getAge("1990-05-01")).equals(row.getValue());
            }
            if ("身高".equals(row.getKey())) {
                // Height gains a cm unit, so 165 becomes 165cm.
                assertEquals("165cm", row.getValue());
            }
        }
        assertTrue(age);
    }

    @Test
    public void survivesIntentAndStorage() throws Exception {
        GuestUser user = new GuestUser(new JSONObject(JSON));
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        GuestUser back = GuestUser.CREATOR.createFromParcel(parcel);
        assertEquals(user.getId(), back.getId());
        assertEquals(user.getKeyInfoList(), back.getKeyInfoList());
        assertEquals("本科", back.get("education"));

        // The app context is set before the SPUtil calls, and the stored profile is looked up by
        // id 5000000000.
        GlobalVar.setAppContext(RuntimeEnvironment.getApplication());
        SPUtil.setGuestUser(user);
        GuestUser stored = SPUtil.getGuestUser(5000000000L);
        assertEquals("r", stored.getRefereeName());
        assertEquals("165", stored.get("height"));
    }
}
