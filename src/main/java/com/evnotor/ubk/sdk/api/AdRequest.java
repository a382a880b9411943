/*
 * Carries one ad request from the host to the SDK. The public constructor sets the Activity, type
 * and tag, and setBannerType adds the banner position. The Parcelable methods carry everything
 * except the Activity. writeToParcel and the Parcel constructor handle type, adTag and bannerType
 * in the same order, so a change to one must be matched in the other. A request rebuilt from a
 * parcel has a null context.
 */
package com.evnotor.ubk.sdk.api;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad request: the calling Activity, the ad type (1 banner, 2 interstitial, 3 notification,
 * 4 H5 wall, 5 full screen), the tag reported with its events, and the banner position
 * (0 bottom, 1 top, 2 center). The Activity is not parcelled.
 */
public class AdRequest implements Parcelable {
    private Activity context;
    private int type;
    private String adTag;
    private int bannerType;

    /**
     * bannerType stays 0 (bottom) until setBannerType is called.
     */
    public AdRequest(Activity context, int type, String adTag) {
        this.context = context;
        this.type = type;
        this.adTag = adTag;
    }

    private AdRequest(Parcel in) {
        type = in.readInt();
        adTag = in.readString();
        bannerType = in.readInt();
    }

    public Activity getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    @Override
    public String toString() {
        return "AdRequest{type=" + type + ", adTag=" + adTag + ", bannerType=" + bannerType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(adTag);
        dest.writeInt(bannerType);
    }

    /**
     * Android looks this field up by name to rebuild AdRequest objects from a parcel.
     */
    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
