/*
 * Read-only record of one timeline entry as the server sends it: an id, a type code, the content
 * as a raw string, the sender's id, image and name, and a creation time. There are no setters, so
 * every field is only read through its getter.
 */
package com.zenvolio.app.module.live.bean;

/**
 * One entry of a live's timeline; content is JSON read as LiveItemContent.
 */
public class LiveItem {
    private long id;
    private int type;
    private String content;
    private long senderId;
    private String senderImg;
    private String senderName;
    private long createTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
