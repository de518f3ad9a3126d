/*
 * A live as passed between screens; Serializable so it fits an Intent extra, as in
 * LiveCreateActivity.newIntent. Only recomnds and comments have setters, so they are the only
 * fields other code can change after deserialization.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

/**
 * A live. subjects, location, anchors and recomnds are strings holding JSON.
 */
public class LiveInfo implements Serializable {
    private long id;
    private long rid;
    /**
     * LiveCreateActivity reads 2 and 3 from this: 3 checks its open box, and 2 is kept on save
     * while the box stays unchecked.
     */
    private int type;
    private String title;
    /**
     * LiveCreateActivity reads and writes this as a JSON object with a "text" key.
     */
    private String subjects;
    private String poster;
    private long createTime;
    private String tags;
    private String location;
    private String anchors;
    private String hdImg;
    private String name;
    private String signature;
    private String recomnds;
    /**
     * comments is an int count with a setter, so other code can change it in place.
     */
    private int comments;
    /**
     * Read-only here; it has no setter.
     */
    private boolean collect;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getPoster() {
        return poster;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTags() {
        return tags;
    }

    public String getLocation() {
        return location;
    }

    public String getAnchors() {
        return anchors;
    }

    public String getHdImg() {
        return hdImg;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    public String getRecomnds() {
        return recomnds;
    }

    public void setRecomnds(String recomnds) {
        this.recomnds = recomnds;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public boolean isCollect() {
        return collect;
    }
}
