/*
 * A serializable activity record, read-only apart from id, title, shareDesc and poster.
 * JoinedActivitiesFragment passes its id, title and kind to EventInfoActivity, and
 * JoinedActivityContactActivity receives a whole record as "obj". The boxed fields can be null,
 * while the int and long fields read as 0 when never set.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * An event or simple activity as its detail page gives it, with what drives the sign-up.
 */
public class ActivityInfo implements Serializable {

    /**
     * Sent as the "id" extra when JoinedActivitiesFragment opens the activity's page.
     */
    private long id;
    /**
     * Passed as-is as the "type" extra to EventInfoActivity by JoinedActivitiesFragment.
     */
    private int kind;
    private long iid;
    /**
     * The one field the plain screens here display, both in the participant screen and in the
     * joined list.
     */
    private String title;
    private String shareDesc;
    private String poster;
    private long uiid;
    private String leaderName;
    private String leaderHead;
    private long leaderRid;
    private long leaderUid;
    private String begAddr;
    private String address;
    /**
     * Boxed, so it may be null; unboxing it without a check throws a NullPointerException.
     */
    private Long startTime;
    /**
     * Boxed and nullable, like startTime.
     */
    private Long endTime;
    /**
     * Boxed and nullable; test it for null before using it as an int.
     */
    private Integer tripDur;
    /**
     * Boxed and nullable, like subTag below.
     */
    private Integer subType;
    private Integer subTag;
    /**
     * Kept as a raw string, like eventGroupInfo and needInfos, and never parsed inside this class.
     */
    private String assembleInfo;
    private String eventGroupInfo;
    private String needInfos;
    /**
     * A plain int, so an absent value reads as 0.
     */
    private int isNeedIdCode;
    private String registNotice;
    /**
     * A plain int, so an absent value reads as 0, as with payType.
     */
    private int isNeedCheck;
    private int payType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getKind() {
        return kind;
    }

    public long getIid() {
        return iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public long getUiid() {
        return uiid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public long getLeaderUid() {
        return leaderUid;
    }

    public String getBegAddr() {
        return begAddr;
    }

    public String getAddress() {
        return address;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getTripDur() {
        return tripDur;
    }

    public Integer getSubType() {
        return subType;
    }

    public Integer getSubTag() {
        return subTag;
    }

    public String getAssembleInfo() {
        return assembleInfo;
    }

    public String getEventGroupInfo() {
        return eventGroupInfo;
    }

    public String getNeedInfos() {
        return needInfos;
    }

    public int getIsNeedIdCode() {
        return isNeedIdCode;
    }

    public String getRegistNotice() {
        return registNotice;
    }

    public int getIsNeedCheck() {
        return isNeedCheck;
    }

    public int getPayType() {
        return payType;
    }
}
