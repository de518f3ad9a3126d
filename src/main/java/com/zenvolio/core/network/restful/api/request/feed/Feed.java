/*
 * One feed post as received: post id, sender id and name, text, a list of image strings and
 * creation time as a long, all read-only with no setters.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import java.util.List;

/**
 * One post of the feed: its sender, text and images.
 */
public class Feed {

    private long feedId;
    private long senderId;
    private String senderName;
    private String content;
    private List<String> images;
    private long createTime;

    public long getFeedId() {
        return feedId;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public long getCreateTime() {
        return createTime;
    }
}
