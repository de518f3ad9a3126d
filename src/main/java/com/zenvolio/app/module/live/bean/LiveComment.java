package com.zenvolio.app.module.live.bean;

/**
 * A comment on a live; also the question and the reply of a type 6 item.
 */
public class LiveComment {
    private long id;
    private String text;
    private String name;
    private String img;
    private String audio;
    private int duration;
    private long createTime;

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getAudio() {
        return audio;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }
}
