/*
 * Serializable profile a user holds in one interest: ids of the role, user and interest, nickname,
 * sex, avatar and background image paths, the interest object and its name, a numeric flag and a
 * seller switch. Every field is read-only.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

/**
 * The user's role (profile) inside one interest.
 */
public class UserRole implements Serializable {

    private long id;
    private long interestId;
    private String nickname;
    /**
     * Nested interest object, carried alongside the separate interestId and interestName.
     */
    private Interest interest;
    private String imgPath;

    public long getId() {
        return id;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getNickname() {
        return nickname;
    }

    public Interest getInterest() {
        return interest;
    }

    private long uid;
    private String interestName;
    private int sex;
    private long flag;
    private String backgroundImgPath;

    public long getUid() {
        return uid;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getInterestName() {
        return interestName;
    }

    public int getSex() {
        return sex;
    }

    public long getFlag() {
        return flag;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    private boolean seller;

    public boolean isSeller() {
        return seller;
    }
}
