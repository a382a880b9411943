/*
 * Collects the fields of a registration or a profile edit, converts between stored values and the
 * text the form shows, and builds the JSON body sent to the server. put takes a form label and a
 * shown value and stores the stored value. getCompleteInfo and getModifyInfo go the other way,
 * building the form rows from the stored values. complete checks that everything is filled, toJSON
 * writes the body, and the object crosses screens as a Parcel that is read back in the order it is
 * written.
 */
package com.zalredex.dscun.bean.register;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What registration or profile editing collects before it is sent as the user JSON. Values are
 * kept as stored ("male", "175"); the form shows them as the pickers do ("男", "175cm").
 */
public class RegisterUser implements Parcelable {
    // The picker types of PickerViewFactory.
    private static final int TEXT_PICKER = -1;
    /**
     * getCompleteInfo passes SEX_PICKER for the sex row and getModifyInfo passes UN_EDIT_PICKER;
     * the name row and the blank spacer use TEXT_PICKER.
     */
    private static final int SEX_PICKER = 0;
    private static final int BIRTHDAY_PICKER = 1;
    private static final int HEIGHT_PICKER = 2;
    private static final int WEIGHT_PICKER = 3;
    private static final int HOMETOWN_PICKER = 4;
    private static final int EDUCATION_PICKER = 5;
    private static final int UN_EDIT_PICKER = 6;

    private String tel;
    private String password;
    private String name;
    private String sex;
    private String avatar;
    private String keyInfo;
    /**
     * Profile values under their User.KEYS names, always in stored form ("175", not "175cm").
     */
    private HashMap<String, String> info = new HashMap<>();

    public RegisterUser() {
    }

    /**
     * The signed-in user's profile, to be edited.
     */
    public RegisterUser(User user) {
        // tel and password stay null here, so toJSON builds a modify body without them.
        name = user.getName();
        sex = user.getSex();
        avatar = user.getAvatar();
        keyInfo = user.getKeyInfo();
        for (String key : User.KEYS) {
            info.put(key, user.get(key));
        }
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setKeyInfo(String keyInfo) {
        this.keyInfo = keyInfo;
    }

    public void setBirthday(String birthday) {
        info.put("birthday", birthday);
    }

    /**
     * Stores a form value under the field its label (User.getKeyName) names, turning the picker's
     * text back into the stored value: "男"/"女" into "male"/"female", "175cm" into "175", "55kg"
     * into "55". The age is not stored: it follows from the birthday.
     */
    public void put(String label, String value) {
        String key = null;
        // Every candidate key is tested, so if two keys shared one label the later key would win;
        // a label that matches none leaves key null.
        for (String k : new String[]{"name", "sex", "age", "star", "height", "weight", "hometown", "education"}) {
            if (User.getKeyName(k).equals(label)) {
                key = k;
            }
        }
        // Unknown labels and the age row store nothing; the age is always computed from the
        // birthday that setBirthday stores.
        if (key == null || key.equals("age")) {
            return;
        }
        switch (key) {
            case "name":
                name = value;
                break;
            case "sex":
                // Any other text is kept unchanged, so a value that is already "male" passes
                // through as it is.
                sex = "男".equals(value) ? "male"
                        : "女".equals(value) ? "female" : value;
                break;
            case "height":
                // For example "175cm" is stored as "175"; a value without the unit is stored
                // unchanged.
                info.put(key, strip(value, "cm"));
                break;
            case "weight":
                info.put(key, strip(value, "kg"));
                break;
            default:
                info.put(key, value);
                break;
        }
    }

    private static String strip(String value, String unit) {
        // The unit is cut off only when the value ends with it; null comes back as null.
        return value != null && value.endsWith(unit) ? value.substring(0, value.length() - unit.length()) : value;
    }

    /**
     * True when the name, sex and every profile field are filled.
     */
    public boolean complete() {
        // Whitespace-only values count as empty, so a name of "  " fails the check just like null.
        if (isEmpty(name) || isEmpty(sex)) {
            return false;
        }
        for (String key : User.KEYS) {
            if (isEmpty(info.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The registration form; the sex can be picked.
     */
    public List<DetailInfo> getCompleteInfo() {
        return getInfo(SEX_PICKER);
    }

    /**
     * The editing form; the sex can no longer be changed.
     */
    public List<DetailInfo> getModifyInfo() {
        return getInfo(UN_EDIT_PICKER);
    }

    private List<DetailInfo> getInfo(int sexPicker) {
        List<DetailInfo> ret = new ArrayList<>();
        // Turns the stored sex back into the picker's label; an unset value, or any value other
        // than "male" or "female", shows as empty.
        String sexLabel = "male".equals(sex) ? "男"
                : "female".equals(sex) ? "女" : "";
        String birthday = info.get("birthday");
        ret.add(new DetailInfo(DetailInfo.SINGLE, User.getKeyName("name"), text(name), TEXT_PICKER));
        ret.add(new DetailInfo(DetailInfo.SINGLE, User.getKeyName("sex"), sexLabel, sexPicker));
        // Age and star share one two-column row opened by the birthday picker. Without a birthday
        // the age column is empty, because no age is computed.
        DetailInfo age = new DetailInfo(DetailInfo.DOUBLE,
                new String[]{User.getKeyName("age"), User.getKeyName("star")},
                new String[]{isEmpty(birthday) ? "" : "" + Util.getAge(birthday), text(info.get("star"))},
                BIRTHDAY_PICKER);
        // The raw birthday string rides along as the row's extra, next to the age that is shown.
        age.setExtra(birthday);
        ret.add(age);
        // A blank spacer row sits between the personal fields and the body and background fields.
        ret.add(new DetailInfo(DetailInfo.BLANK, "", "", TEXT_PICKER));
        ret.add(new DetailInfo(DetailInfo.SINGLE, User.getKeyName("height"),
                unit(info.get("height"), "cm"), HEIGHT_PICKER));
        ret.add(new DetailInfo(DetailInfo.SINGLE, User.getKeyName("weight"),
                unit(info.get("weight"), "kg"), WEIGHT_PICKER));
        ret.add(new DetailInfo(DetailInfo.SINGLE, User.getKeyName("hometown"), text(info.get("hometown")),
                HOMETOWN_PICKER));
        ret.add(new DetailInfo(DetailInfo.SINGLE, User.getKeyName("education"), text(info.get("education")),
                EDUCATION_PICKER));
        return ret;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String unit(String value, String unit) {
        // Empty or whitespace values give "" rather than a bare unit; "55" becomes "55kg".
        return isEmpty(value) ? "" : value + unit;
    }

    /**
     * The fields the user may pick for the profile card; the birthday is shown as the age.
     */
    public List<ShowInfo> toShowInfo() {
        List<ShowInfo> ret = new ArrayList<>();
        for (String key : User.KEYS) {
            // The birthday field is labelled with the age's name, but its JSON key stays
            // "birthday".
            ret.add(new ShowInfo(User.getKeyName(key.equals("birthday") ? "age" : key), key));
        }
        return ret;
    }

    /**
     * The body of the register (with tel and password) or modify request; unset fields are left
     * out.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value removes the key, which is how unset fields, such as tel
        // and password when editing, drop out of the body.
        object.put("tel", tel);
        object.put("password", password);
        object.put("name", name);
        object.put("sex", sex);
        object.put("avatar", avatar);
        object.put("key_info", keyInfo);
        for (String key : User.KEYS) {
            object.put(key, info.get(key));
        }
        return object;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the map comes back from
     * readSerializable, hence the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private RegisterUser(Parcel in) {
        tel = in.readString();
        password = in.readString();
        name = in.readString();
        sex = in.readString();
        avatar = in.readString();
        keyInfo = in.readString();
        info = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tel);
        dest.writeString(password);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(avatar);
        dest.writeString(keyInfo);
        dest.writeSerializable(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a RegisterUser from a Parcel through this public static CREATOR field.
     */
    public static final Creator<RegisterUser> CREATOR = new Creator<RegisterUser>() {
        @Override
        public RegisterUser createFromParcel(Parcel in) {
            return new RegisterUser(in);
        }

        @Override
        public RegisterUser[] newArray(int size) {
            return new RegisterUser[size];
        }
    };
}
