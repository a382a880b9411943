/*
 * Models one row of a chat: a received, sent, system or time-separator message. Each constructor
 * sets the type and starts the status at STATUS_END. addTime copies a message list and inserts
 * time-separator rows where the gap since the last separator is large enough.
 */
package com.zalredex.dscun.bean.me;

import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessage {
    public static final int TYPE_RCV = 0;
    public static final int TYPE_SND = 1;
    public static final int TYPE_SYS = 2;
    public static final int TYPE_TIME = 3;
    /**
     * Its value, 4, equals the number of type constants above it.
     */
    public static final int TYPE_NUM = 4;

    public static final int PRIVATE_CHAT = 0;
    public static final int GROUP_CHAT = 1;

    public static final int STATUS_BEGIN = 0;
    public static final int STATUS_END = 1;
    public static final int STATUS_ERROR = 2;

    private long id;
    private String name;
    private String text;
    private int type;
    private long time;
    private long sendTime;
    private int status;

    /**
     * Builds a separator row whose text is the date formatted by DateUtil.getPSDate. The time
     * field is not set here, so it stays 0, id stays 0 and name stays null.
     */
    public ChatMessage(long time) { //时间信息
        status = STATUS_END;
        text = DateUtil.getPSDate(new Date(time), false);
        type = TYPE_TIME;
    }

    /**
     * time stays 0 until setTime is called.
     */
    public ChatMessage(long id, String name, String text, int type) { //文字信息
        status = STATUS_END;
        this.id = id;
        this.name = name;
        this.text = text;
        this.type = type;
    }

    public ChatMessage(long id, String name, String text, int type, long time) { //文字信息
        status = STATUS_END;
        this.id = id;
        this.name = name;
        this.text = text;
        this.type = type;
        this.time = time;
    }


    /**
     * Builds a system row with only text. id and time stay 0 and name stays null.
     */
    public ChatMessage(String text) { //系统信息
        status = STATUS_END;
        this.text = text;
        type = TYPE_SYS;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public long getSendTime() {
        return sendTime;
    }

    /*
    计算时间，在需要的地方插入时间
     */
    public static List<ChatMessage> addTime(List<ChatMessage> list, long divTime) {
        // Works on a copy, so the list passed in is not changed. i counts the messages passed and
        // k counts the separators inserted, so k + i is the position just before the current
        // message. With times 1000, 1100 and 1500 and divTime 300, the result is [sep 1000, m1,
        // m2, sep 1500, m3].
        List<ChatMessage> ret = new ArrayList<>(list);
        long last = 0;
        int i = 0, k = 0;

        for (ChatMessage x : list) {
            // The gap is measured from the last separator, not from the previous message, and must
            // be strictly greater than divTime. A first message at or below divTime gets no
            // separator, because last starts at 0.
            if (x.getTime() - last > divTime) {
                ChatMessage tmp = new ChatMessage(x.getTime());
                ret.add(k + i, tmp);
                last = x.getTime();
                k++;
            }
            i++;
        }
        return ret;
    }
}
