/*
 * Builds another user's profile from a server JSON object: plain fields, plus a map of the
 * User.KEYS profile values that toGuestInfo turns into the rows of the profile page. The object
 * can move between screens as a Parcel or be stored with Java serialization. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * always change together.
 */
package com.zalredex.dscun.bean.feeds;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Another user's profile as the server sends it (also the signed-in user's own, fetched again).
 * heartCount is 0 when no heart passed between this user and me, 1 when one side sent one and 2
 * when both did. The referee is the user who invited this one.
 */
public class GuestUser implements Parcelable, Serializable {
    /**
     * Fixed version number for Java serialization of stored instances.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String sex;
    private int type;
    private String avatar;
    private int heartCount;
    private int flower;
    private int trumpet;
    private long refereeID;
    private String refereeName;
    /**
     * Starts empty, so both the JSON constructor and readStringList in the Parcel constructor add
     * to an existing list.
     */
    private ArrayList<String> keyInfoList = new ArrayList<>();
    /**
     * Holds one entry for each User.KEYS key. A key missing from the JSON is stored as the empty
     * string that optString returns, so get gives null only for keys outside User.KEYS.
     */
    private HashMap<String, String> info = new HashMap<>();

    /**
     * Missing numbers read as 0 and missing strings as empty, following the optXxx defaults of
     * org.json.
     */
    public GuestUser(JSONObject object) {
        id = object.optLong("id");
        name = object.optString("name");
        sex = object.optString("sex");
        type = object.optInt("type");
        avatar = object.optString("avatar");
        heartCount = object.optInt("heart_count");
        flower = object.optInt("flower");
        trumpet = object.optInt("trumpet");
        refereeID = object.optLong("referee_id");
        refereeName = object.optString("referee_name");
        // An absent key_info gives "", which splits into one empty piece; the isEmpty check drops
        // it, and also any empty piece between doubled commas, so "a,,b" yields [a, b].
        for (String key : object.optString("key_info").split(",")) {
            if (!key.isEmpty()) {
                keyInfoList.add(key);
            }
        }
        for (String key : User.KEYS) {
            info.put(key, object.optString(key));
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

    public int getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(int heartCount) {
        this.heartCount = heartCount;
    }

    public int getFlower() {
        return flower;
    }

    public int getTrumpet() {
        return trumpet;
    }

    public Long getRefereeID() {
        return refereeID;
    }

    public String getRefereeName() {
        return refereeName;
    }

    /**
     * The keys picked for the profile card, in their order.
     */
    public List<String> getKeyInfoList() {
        return keyInfoList;
    }

    public String get(String key) {
        return info.get(key);
    }

    /**
     * The rows of the basic profile page: age and star, then the body and background fields.
     */
    public List<GuestInfo> toGuestInfo() {
        List<GuestInfo> ret = new ArrayList<>();
        ret.add(new GuestInfo(GuestInfo.TYPE_BLANK, null, null));
        ret.add(new GuestInfo(GuestInfo.TYPE_ONE_LINE, User.getKeyName("age"), "" + Util.getAge(get("birthday"))));
        ret.add(new GuestInfo(GuestInfo.TYPE_ONE_LINE, User.getKeyName("star"), get("star")));
        ret.add(new GuestInfo(GuestInfo.TYPE_BLANK, null, null));
        // Height and weight are stored as bare numbers and get their unit only here, so "175" is
        // shown as "175cm".
        ret.add(new GuestInfo(GuestInfo.TYPE_ONE_LINE, User.getKeyName("height"), get("height") + "cm"));
        ret.add(new GuestInfo(GuestInfo.TYPE_ONE_LINE, User.getKeyName("weight"), get("weight") + "kg"));
        ret.add(new GuestInfo(GuestInfo.TYPE_ONE_LINE, User.getKeyName("education"), get("education")));
        // Only the hometown gets a two-line row; all the other value rows are one line.
        ret.add(new GuestInfo(GuestInfo.TYPE_TWO_LINE, User.getKeyName("hometown"), get("hometown")));
        return ret;
    }

    /**
     * The unchecked cast is needed because readSerializable returns a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    private GuestUser(Parcel in) {
        id = in.readLong();
        name = in.readString();
        sex = in.readString();
        type = in.readInt();
        avatar = in.readString();
        heartCount = in.readInt();
        flower = in.readInt();
        trumpet = in.readInt();
        refereeID = in.readLong();
        refereeName = in.readString();
        // readStringList appends to the empty list the field initializer already created.
        in.readStringList(keyInfoList);
        info = (HashMap<String, String>) in.readSerializable();
    }

    /**
     * The write order here is the read order of the Parcel constructor; add or move a field in
     * both places at once.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeInt(type);
        dest.writeString(avatar);
        dest.writeInt(heartCount);
        dest.writeInt(flower);
        dest.writeInt(trumpet);
        dest.writeLong(refereeID);
        dest.writeString(refereeName);
        dest.writeStringList(keyInfoList);
        // The whole map is written as one Serializable value rather than entry by entry.
        dest.writeSerializable(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a GuestUser from a Parcel through this public static CREATOR field.
     */
    public static final Creator<GuestUser> CREATOR = new Creator<GuestUser>() {
        @Override
        public GuestUser createFromParcel(Parcel in) {
            return new GuestUser(in);
        }

        @Override
        public GuestUser[] newArray(int size) {
            return new GuestUser[size];
        }
    };
}
