package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.core.bean.OperateAction;

/**
 * One row of the outdoor flow list under the home sections.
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
