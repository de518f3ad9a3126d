package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.core.bean.OperateAction;

/**
 * One entry of the outdoor home flow: its picture, title and description, and the action a tap
 * runs.
 */
public class OutDoorFlowDetails {

    private String title;
    private String desc;
    private String image;
    private OperateAction action;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public OperateAction getAction() {
        return action;
    }
}
