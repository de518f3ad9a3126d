/*
 * One participant in the form a sign-up sends it. The static converter copies an ActivityContact
 * field by field, renaming nickName to name and mobile to phone. The three setters let a caller
 * overwrite name, phone and sex afterwards.
 */
package com.zenvolio.app.module.outdoors.bean;

/**
 * One participant as a sign-up sends it.
 */
public class ActivityContactInfo {

    private long id;
    private String name;
    private String phone;
    private int sex;
    private String identifyId;
    private String address;
    private String groupName;
    private String infos;

    /**
     * The contact must not be null; its strings are shared, not copied, and its select flag is
     * left out.
     */
    public static ActivityContactInfo ActivityContact2ActivityContactInfo(ActivityContact contact) {
        ActivityContactInfo info = new ActivityContactInfo();
        info.id = contact.getId();
        info.name = contact.getNickName();
        info.phone = contact.getMobile();
        info.sex = contact.getSex();
        info.identifyId = contact.getIdentifyId();
        info.address = contact.getAddress();
        info.groupName = contact.getGroupName();
        info.infos = contact.getInfos();
        return info;
    }

    /**
     * Overwrites the name copied from nickName by the converter.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overwrites the phone copied from mobile by the converter.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
