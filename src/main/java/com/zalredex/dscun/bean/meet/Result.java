package com.zalredex.dscun.bean.meet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A match of one meeting: the signed-in user and "right", a user with whom hearts went both ways.
 */
public class Result implements Parcelable {
    private long right;
    private String name;

    public Result(JSONObject object) {
        // A missing field reads as 0 or "".
        right = object.optLong("right");
        name = object.optString("name");
    }

    /**
     * Reads the "results" array of the meeting's results reply; none gives an empty list.
     */
    public static ArrayList<Result> get(JSONObject data) {
        ArrayList<Result> ret = new ArrayList<>();
        // A null reply gives an empty list rather than throwing.
        JSONArray jResults = data == null ? null : data.optJSONArray("results");
        if (jResults != null) {
            for (int i = 0; i < jResults.length(); i++) {
                JSONObject object = jResults.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (object != null) {
                    ret.add(new Result(object));
                }
            }
        }
        return ret;
    }

    /**
     * The matched user's id.
     */
    public long getRight() {
        return right;
    }

    /**
     * The matched user's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Reads in the order writeToParcel writes: right, then name.
     */
    private Result(Parcel in) {
        right = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(right);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
