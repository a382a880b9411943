package com.evnotor.ubk.sdk.core.bean;

/**
 * User data the host hands over with UBKAd.onAdEvent; the SDK keeps a copy.
 */
public class UserInfoBean implements Cloneable {

    @Override
    public UserInfoBean clone() {
        // This is a shallow field copy. The class is Cloneable, so the AssertionError cannot be
        // reached.
        try {
            return (UserInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
