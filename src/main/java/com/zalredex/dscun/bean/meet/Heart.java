/*
 * Holds one selectable entry: an id, a display name and an on/off flag that `reverse` toggles.
 * `convertToArray` turns a list of entries into a JSON array of the ids whose flag is on. The
 * Parcelable half writes the fields as a long, a string and a byte, and the Parcel constructor
 * reads them back in that same order.
 */
package com.zalredex.dscun.bean.meet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 爱心的ID和状态
 */
public class Heart implements Parcelable {

    private long id;
    private String name;
    private boolean heart;

    /**
     * Only entries with the flag set add their id. For example, flags true, false, true give [id1,
     * id3], and an empty list gives an empty array.
     */
    public static JSONArray convertToArray(List<Heart> hearts) throws JSONException {
        JSONArray jArray = new JSONArray();

        for (Heart heart : hearts) {
            if (heart.isHeart()) {
                jArray.put(heart.getId());
            }
        }

        return jArray;
    }

    public Heart(long id, String name, boolean heart) {
        this.id = id;
        this.name = name;
        this.heart = heart;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHeart() {
        return heart;
    }

    /**
     * Flips the flag in place, so the next `convertToArray` call includes or drops this id.
     */
    public void reverse() {
        heart = !heart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // The flag is stored as byte 1 or 0, and the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.heart ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must follow the exact order writeToParcel wrote them: the long first, then the name,
     * then the byte.
     */
    protected Heart(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.heart = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Heart> CREATOR = new Parcelable.Creator<Heart>() {
        @Override
        public Heart createFromParcel(Parcel source) {
            return new Heart(source);
        }

        @Override
        public Heart[] newArray(int size) {
            return new Heart[size];
        }
    };
}
