package com.zalredex.dscun.bean;

import com.zalredex.dscun.sp.SPUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The signed-in user as the server last sent it, stored by SPUtil. flower is the number of hearts
 * the user can still send, trumpet the number of feeds the user can still publish.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The profile fields (JSON keys) a user may show, in form order.
     */
    public static final String[] KEYS = {"birthday", "star", "height", "weight", "hometown", "education"};

    /**
     * Labels for profile keys. name, sex and age have labels but are not in KEYS, so info never
     * holds them.
     */
    private static final HashMap<String, String> KEY_NAME = new HashMap<>();

    static {
        KEY_NAME.put("name", "昵称");
        KEY_NAME.put("sex", "性别");
        KEY_NAME.put("birthday", "生日");
        KEY_NAME.put("age", "年龄");
        KEY_NAME.put("star", "星座");
        KEY_NAME.put("height", "身高");
        KEY_NAME.put("weight", "体重");
        KEY_NAME.put("hometown", "家乡");
        KEY_NAME.put("education", "学历");
    }

    private long id;
    private String name;
    private String sex;
    private int type;
    private String avatar;
    private int flower;
    private int trumpet;
    private String keyInfo;
    private HashMap<String, String> info = new HashMap<>();

    public User() {
        // An empty user has keyInfo "" while its other strings stay null.
        keyInfo = "";
    }

    public User(JSONObject object) {
        // Missing numbers become 0 and missing strings "". Every KEYS entry is put into info,
        // empty when the server left it out.
        id = object.optLong("id");
        name = object.optString("name");
        sex = object.optString("sex");
        type = object.optInt("type");
        avatar = object.optString("avatar");
        flower = object.optInt("flower");
        trumpet = object.optInt("trumpet");
        // The JSON key is key_info.
        keyInfo = object.optString("key_info");
        for (String key : KEYS) {
            info.put(key, object.optString(key));
        }
    }

    /**
     * The stored user, or an empty one (id 0) before anyone signed in. Each call reads a new copy,
     * so a change is kept only after SPUtil.setUser.
     */
    public static User getInstance() {
        User user = SPUtil.getUser();
        return user != null ? user : new User();
    }

    /**
     * The label shown for a profile key, e.g. "height" gives "身高"; an unknown key is shown as it
     * is.
     */
    public static String getKeyName(String key) {
        String name = KEY_NAME.get(key);
        return name != null ? name : key;
    }

    /**
     * Boxed from a primitive, so it is never null; an empty user gives 0.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        // Changes only this copy until it is saved with SPUtil.setUser.
        this.flower = flower;
    }

    public int getTrumpet() {
        return trumpet;
    }

    public void setTrumpet(int trumpet) {
        this.trumpet = trumpet;
    }

    /**
     * The keys picked for the profile card, comma separated, e.g. "birthday,height,hometown".
     */
    public String getKeyInfo() {
        return keyInfo;
    }

    /**
     * The value of a profile key as the server sent it, or null for a key it did not send.
     */
    public String get(String key) {
        // Returns "" for a KEYS entry the server left out. Only a key outside KEYS gives null.
        return info.get(key);
    }
}
