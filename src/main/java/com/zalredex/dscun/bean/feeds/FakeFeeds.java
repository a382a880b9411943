package com.zalredex.dscun.bean.feeds;

import android.net.Uri;

import com.zalredex.dscun.util.RetCode;

import java.util.List;

/**
 * A feed published on this device and not yet on the server: its local id, text, picked images
 * and the error code of the last upload try (0 while none failed).
 */
public class FakeFeeds extends Feeds {
    private List<Uri> image;
    private int errorCode;

    public List<Uri> getImage() {
        return image;
    }

    public void setImage(List<Uri> image) {
        this.image = image;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The message shown under the feed for its error code; "" when there is no error.
     */
    public String getError() {
        // Any code not listed here, including plain network failures, gets the network message.
        switch (errorCode) {
            case 0:
                return "";
            case RetCode.SHORT_INTERVAL_FEEDS:
                return "发布动态过于频繁，发布失败";
            case RetCode.FEEDS_SENSITIVE:
                return "动态内容存在敏感词，发布失败";
            case RetCode.USER_TRUMPET_ZERO:
                return "喇叭数量不足，发布失败";
            default:
                return "网络异常，发布失败";
        }
    }

    /**
     * Only another FakeFeeds can be equal; the shared fields, the error code and the image list
     * must all match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FakeFeeds) {
            FakeFeeds feeds = (FakeFeeds) obj;
            return super.equals(obj) &&
                    errorCode == feeds.getErrorCode() &&
                    same(image, feeds.getImage());
        }
        return false;
    }
}
