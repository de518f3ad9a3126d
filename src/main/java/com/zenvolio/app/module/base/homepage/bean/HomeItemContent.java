/*
 * Holds the data of one home item as the holders and the grid adapter read it: title, image and
 * action for cards, leader fields for mate trips, cost for event rows and description for flow
 * rows. Only the like count, the like flag and the liker list have setters, so those are the only
 * fields this class lets change after it is filled.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.bean.OperateAction;

import java.util.List;

/**
 * One item of a home section: a banner, a grid cell, a note, a mate trip or an event.
 */
public class HomeItemContent {

    private int sortColumn;
    private String title;
    private String image;
    private OperateAction action;
    /**
     * A count of 0 or less makes the mate card show the like label instead of a number.
     */
    private int praiseNum;
    private boolean isPraise;
    private List<GoodsRecommendBean> praises;
    private List<String> labels;
    private String key;
    private int commentNum;
    private int contentType;
    /**
     * Shown as it is, and only when startTime is not 0.
     */
    private String formatStartTime;
    /**
     * 0 means the trip or event has no fixed start, and the holders then show the long-term label
     * instead of formatStartTime.
     */
    private long startTime;
    private long leaderRid;
    private String leaderName;
    private String leaderHead;
    private String leaderLabel;
    /**
     * 1 picks the male badge on the leader's avatar. Any other value, including an unset 0, picks
     * the female badge.
     */
    private int leaderSex;
    private String address;
    private String desc;
    private int days;
    private int browseCount;
    /**
     * Compared with the activity's bound iid when deciding whether a tap on the leader's avatar
     * opens the profile.
     */
    private long iid;
    private String iname;
    /**
     * Cost text, shown unchanged in event rows.
     */
    private String costv2;
    private int fansNum;
    private String levelIcon;

    public int getSortColumn() {
        return sortColumn;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public OperateAction getAction() {
        return action;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public List<GoodsRecommendBean> getPraises() {
        return praises;
    }

    public void setPraises(List<GoodsRecommendBean> praises) {
        this.praises = praises;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getKey() {
        return key;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getContentType() {
        return contentType;
    }

    public String getFormatStartTime() {
        return formatStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLeaderRid() {
        return leaderRid;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderHead() {
        return leaderHead;
    }

    public String getLeaderLabel() {
        return leaderLabel;
    }

    public int getLeaderSex() {
        return leaderSex;
    }

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public int getDays() {
        return days;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public long getIid() {
        return iid;
    }

    public String getIname() {
        return iname;
    }

    public String getCostv2() {
        return costv2;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getLevelIcon() {
        return levelIcon;
    }
}
