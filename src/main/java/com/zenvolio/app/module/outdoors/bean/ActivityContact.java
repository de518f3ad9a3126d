/*
 * A serializable participant record. Every field can be read and set except that select has only a
 * setter and an is-getter. ActivityContactInfo.ActivityContact2ActivityContactInfo turns it into
 * the form a sign-up sends.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A participant the user signs up; address and schedule are chosen per sign-up.
 */
public class ActivityContact implements Serializable {

    private long id;
    /**
     * A selection flag for lists; the converter does not carry it into ActivityContactInfo.
     */
    private boolean select;
    /**
     * Becomes name in ActivityContactInfo.
     */
    private String nickName;
    private int sex;
    /**
     * Becomes phone in ActivityContactInfo.
     */
    private String mobile;
    private String identifyId;
    /**
     * Set for each sign-up, as is groupName, rather than being fixed for the person.
     */
    private String address;
    private String groupName;
    /**
     * Passed on unchanged as infos in ActivityContactInfo.
     */
    private String infos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }
}
