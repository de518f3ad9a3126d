package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

/**
 * The user's role (profile) inside one interest.
 */
public class UserRole implements Serializable {

    private long id;
    private long interestId;
    private String nickname;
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

    public String getImgPath() {
        return imgPath;
    }
}
