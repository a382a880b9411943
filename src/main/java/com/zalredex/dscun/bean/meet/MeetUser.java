/*
 * Parses one user from JSON into fixed profile fields plus a set of extra fields. The "key_info"
 * value is a comma-separated list of other field names in the same JSON object; each name's value
 * is looked up and stored. `keyInfoList` keeps the names in order, and `keyInfo` maps each name to
 * its value. "birthday" is replaced by "age", computed through `Util.getAge`.
 */
package com.zalredex.dscun.bean.meet;

import com.zalredex.dscun.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MeetUser implements Serializable {
    private static final long serialVersionUID = -7036962546313946931L;

    public static final String JSON_KEY_ID = "id";
    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_SEX = "sex";
    public static final String JSON_KEY_STATUS = "status";
    public static final String JSON_KEY_ROLE = "role";
    public static final String JSON_KEY_AVATAR = "avatar";
    public static final String JSON_KEY_KEY_INFO = "key_info";

    private long id;
    private String name;
    private String sex;
    private String status;
    private String role;
    private String avatar;
    private HashMap<String, String> keyInfo;
    private ArrayList<String> keyInfoList;

    public MeetUser(JSONObject userObject) {
        id = userObject.optLong(JSON_KEY_ID);
        name = userObject.optString(JSON_KEY_NAME);
        sex = userObject.optString(JSON_KEY_SEX);
        status = userObject.optString(JSON_KEY_STATUS);
        role = userObject.optString(JSON_KEY_ROLE);
        avatar = userObject.optString(JSON_KEY_AVATAR);
        setKeyInfo(userObject);
    }

    /**
     * A new list and map are created on every call, so calling it again replaces earlier results
     * instead of adding to them.
     */
    public void setKeyInfo(JSONObject data) {

        keyInfoList = new ArrayList<>();
        keyInfo = new HashMap<>();
        // This local variable hides the field of the same name, which is why the field is written
        // as `this.keyInfoList` below. `optString` gives "" for a missing key, and splitting ""
        // gives one empty name, whose value is also "".
        String keyInfoList = data.optString(JSON_KEY_KEY_INFO);
        if (keyInfoList != null) {
            String[] arrayKey = keyInfoList.split(",");
            for (String key : arrayKey) {
                if (key != null) {
                    // For key_info "birthday,city", the list becomes [age, city]; age maps to
                    // `Util.getAge` of the birthday value and city maps to the city value. A
                    // repeated name is added to the list twice but keeps only one map entry.
                    if (key.equals("birthday")) {
                        this.keyInfoList.add("age");
                        keyInfo.put("age", "" + Util.getAge(data.optString(key)));
                    } else {
                        this.keyInfoList.add(key);
                        keyInfo.put(key, data.optString(key));
                    }
                }
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<String> getKeyInfoList() {
        return keyInfoList;
    }

    public HashMap<String, String> getKeyInfo() {
        return keyInfo;
    }
}
