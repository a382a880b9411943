/*
 * Carries a chat partner's id, name and conversation id between screens as a Parcelable.
 */
package com.zalredex.dscun.bean.me;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The friend of a private chat and the id of the conversation with him.
 */
public class ChatUser implements Parcelable {
    private long id;
    private String name;
    private String convID;

    public ChatUser(long id, String name, String convID) {
        this.id = id;
        this.name = name;
        this.convID = convID;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getConvID() {
        return convID;
    }

    /**
     * The fields are written in the order of the constructor's parameters, so CREATOR can read
     * them straight into it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(convID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads follow the write order:
            // id, name, convID.
            return new ChatUser(in.readLong(), in.readString(), in.readString());
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
