/*
 * Holds the settings for one image upload: its content Uri, a key, the target height and width,
 * and a quality value. All are set once in the constructor and can only be read afterwards.
 */
package com.zalredex.dscun.bean.feeds;

import android.net.Uri;

public class UploadImage {
    private Uri uri;
    private String key;
    private int height;
    private int width;
    private int quality;

    /**
     * Height comes before width in the argument order.
     */
    public UploadImage(Uri uri, String key, int height, int width, int quality) {
        this.uri = uri;
        this.key = key;
        this.height = height;
        this.width = width;
        this.quality = quality;
    }

    public Uri getUri() {
        return uri;
    }

    public String getKey() {
        return key;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getQuality() {
        return quality;
    }
}
