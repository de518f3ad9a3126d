/*
 * Holds one video or live room as a Serializable value: stream url and room number, the owner's
 * profile fields, follower, praise and live counts, the roles visiting and the room's recent
 * actions. Most fields can only be read through their getters; only the follow flag, the praise
 * flag and the praise count have setters, so a screen can update those after a follow or a like
 * without loading the room again.
 */
package com.zenvolio.core.video.bean;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.Serializable;
import java.util.List;

/**
 * A video or live room handed to the player fragment.
 */
public class Video implements Serializable {

    private String url;
    private String roomNo;
    private String title;
    private String cover;
    private long createTime;
    private int status;
    private double fee;
    private boolean live;
    private long rid;
    private String nickname;
    private String imgPath;
    private String label;
    private String signature;
    private int sex;
    private int followerNum;
    private int followNum;
    /**
     * Changed in place by setFollow; this class does not adjust followerNum with it, so a caller
     * that shows both updates the count itself.
     */
    private boolean follow;
    private boolean praise;
    /**
     * setPraiseNum replaces the count outright rather than adding to it, so the caller computes
     * the new total, e.g. 12 becomes 13 after a like.
     */
    private int praiseNum;
    private int liveNum;
    private String recommends;
    private List<UserRole> visitRoles;
    /**
     * Its OnlineAction elements implement Serializable too, because writing out a Video writes out
     * this list with it.
     */
    private List<OnlineAction> actions;

    public String getUrl() {
        return url;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public double getFee() {
        return fee;
    }

    public boolean isLive() {
        return live;
    }

    public long getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLabel() {
        return label;
    }

    public String getSignature() {
        return signature;
    }

    public int getSex() {
        return sex;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public String getRecommends() {
        return recommends;
    }

    public List<UserRole> getVisitRoles() {
        return visitRoles;
    }

    public List<OnlineAction> getActions() {
        return actions;
    }

    /**
     * Something a viewer did in the room (came in, liked...), shown among the comments.
     */
    public static class OnlineAction implements Serializable {
        private long id;
        private String name;
        private String action;
        private long time;
        private int sex;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAction() {
            return action;
        }

        public long getTime() {
            return time;
        }

        public int getSex() {
            return sex;
        }
    }
}
