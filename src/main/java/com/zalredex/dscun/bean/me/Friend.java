/*
 * Builds friend entries from the "friends" array of a JSON object. buildTime is not read from the
 * JSON; each entry is stamped with DateUtil.getServerTime() at parse time. The fields are public
 * and also exposed through getters.
 */
package com.zalredex.dscun.bean.me;

import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friend {
    public Long id;
    public String name;
    public String sex;
    public String convID;
    public Long buildTime;

    public static List<Friend> parse(JSONObject jData) {
        List<Friend> ret = new ArrayList<>();
        Friend friend;
        // The "friends" array must be present and each element must be an object, because the loop
        // reads length() and the element fields directly.
        JSONArray jFriends = jData.optJSONArray("friends");
        JSONObject jFriend;

        for (int i = 0; i < jFriends.length(); i++) {
            jFriend = jFriends.optJSONObject(i);
            friend = new Friend(
                    jFriend.optLong("id"),
                    jFriend.optString("name"),
                    jFriend.optString("sex"),
                    jFriend.optString("conv_id"),
                    DateUtil.getServerTime()
            );
            ret.add(friend);
        }
        return ret;
    }

    /**
     * The long buildTime is boxed into the Long field.
     */
    public Friend(Long id, String name, String sex, String convID, long buildTime) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.convID = convID;
        this.buildTime = buildTime;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getConvID() {
        return convID;
    }

    public Long getBuildTime() {
        return buildTime;
    }
}
