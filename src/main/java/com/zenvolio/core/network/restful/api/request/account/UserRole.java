package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

/**
 * The user's role (profile) inside one interest.
 */
public class UserRole implements Serializable {

    private long id;
    private long uid;
    private long interestId;
    private String interestName;
    private String nickname;
    private String imgPath;
    private String backgroundImgPath;
    private int sex;
    private long flag;
    private Interest interest;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public int getSex() {
        return sex;
    }

    public long getFlag() {
        return flag;
    }

    public Interest getInterest() {
        return interest;
    }
}
