/*
 * Checks RegisterUser without any screens. Form rows are filled as their pickers would fill them,
 * then taken into the user through CompleteDetailActivity.updateUser. The result of toJSON is then
 * compared field by field. Other tests load an existing User for editing and send a user through a
 * Parcel.
 */
package com.zalredex.dscun.ui.register.base;

import android.app.Application;
import android.os.Parcel;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.register.DetailInfo;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.bean.register.ShowInfo;
import com.zalredex.dscun.ui.register.CompleteDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterUserTest {

    /**
     * The form taken into the user as DetailActivity does it.
     */
    private static void update(RegisterUser user, List<DetailInfo> info) {
        // The activity is built with new and never set up; only its updateUser is used.
        new CompleteDetailActivity().updateUser(user, info);
    }

    /**
     * Sets each row as its picker would (PickerViewFactory.getData and DetailActivity).
     */
    private static void pick(List<DetailInfo> info, boolean birthday) {
        // Indexed by picker + 1: picker -1 gives the name, 0 the sex, 2 "175cm", and 5 the
        // education; index 1 is null because the birthday row is handled on its own.
        String[] picked = {"小明", "女", null, "175cm", "55kg", "广东 深圳", "本科"};
        for (DetailInfo row : info) {
            // Picker 1 is the birthday row, filled only when asked: value {age, star} and the date
            // in extra.
            if (row.getPicker() == 1) {
                if (birthday) {
                    row.setValue(new String[]{"30", "金牛座"});
                    row.setExtra("1990-05-01");
                }
            } else if (row.getType() == 1 && row.getPicker() >= -1 && row.getPicker() <= 5) {
                row.setValue(picked[row.getPicker() + 1]);
            }
        }
    }

    @Test
    public void registrationFormGivesTheStoredValues() throws Exception {
        RegisterUser user = new RegisterUser();
        List<DetailInfo> info = user.getCompleteInfo();
        pick(info, false);
        update(user, info);
        // Without a birthday the form is not complete; the second pass adds one.
        assertFalse(user.complete());
        pick(info, true);
        update(user, info);
        assertTrue(user.complete());

        user.setTel("13800138000");
        user.setPassword("abc123");
        user.setAvatar("http://x/a.jpg");
        user.setKeyInfo("birthday,height,hometown");
        JSONObject json = user.toJSON();
        assertEquals("13800138000", json.getString("tel"));
        assertEquals("abc123", json.getString("password"));
        assertEquals("小明", json.getString("name"));
        assertEquals("female", json.getString("sex"));
        assertEquals("1990-05-01", json.getString("birthday"));
        assertEquals("金牛座", json.getString("star"));
        // "175cm" is stored without its unit, and "女" is stored as female.
        assertEquals("175", json.getString("height"));
        assertEquals("55", json.getString("weight"));
        assertEquals("广东 深圳", json.getString("hometown"));
        assertEquals("本科", json.getString("education"));
        assertEquals("birthday,height,hometown", json.getString("key_info"));
        assertEquals("http://x/a.jpg", json.getString("avatar"));
        // Age is shown on the form but is not sent.
        assertFalse(json.has("age"));

        // Every shown item's key must be a field of the JSON, and the first one carries the age
        // title.
        for (ShowInfo show : user.toShowInfo()) {
            assertTrue(json.has(show.getKey()));
        }
        assertEquals("年龄", user.toShowInfo().get(0).getTitle());
    }

    @Test
    public void editingWithoutChangesKeepsEveryValue() throws Exception {
        User me = new User(new JSONObject("{\"id\":1,\"name\":\"n\",\"sex\":\"male\",\"avatar\":\"http://x/a.jpg\","
                + "\"key_info\":\"star,height,weight\",\"birthday\":\"1990-05-01\",\"star\":\"金牛座\","
                + "\"height\":\"175\",\"weight\":\"60\",\"hometown\":\"广东 深圳\",\"education\":\"硕士\"}"));
        RegisterUser user = new RegisterUser(me);
        List<DetailInfo> info = user.getModifyInfo();
        // The edit form's sex row shows 男 and uses picker 6, unlike the register form.
        assertEquals("男", info.get(1).getValue()[0]);
        assertEquals(6, info.get(1).getPicker());
        update(user, info);
        assertTrue(user.complete());
        JSONObject json = user.toJSON();
        // An edit sends neither the phone nor the password.
        assertFalse(json.has("tel"));
        assertFalse(json.has("password"));
        assertEquals("male", json.getString("sex"));
        assertEquals("1990-05-01", json.getString("birthday"));
        assertEquals("175", json.getString("height"));
        assertEquals("60", json.getString("weight"));
        assertEquals("star,height,weight", json.getString("key_info"));
    }

    @Test
    public void survivesTheIntent() throws Exception {
        RegisterUser user = new RegisterUser();
        user.setTel("13800138000");
        user.put("昵称", "小明");
        user.put("身高", "180cm");
        user.setBirthday("1990-05-01");
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds the parcel so it is read from the start; the two JSON strings must then match.
        parcel.setDataPosition(0);
        RegisterUser back = RegisterUser.CREATOR.createFromParcel(parcel);
        assertEquals(user.toJSON().toString(), back.toJSON().toString());
    }
}
