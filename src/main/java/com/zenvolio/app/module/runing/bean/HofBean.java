package com.zenvolio.app.module.runing.bean;

import java.io.Serializable;

/**
 * One board of the hall of fame: its title and the channel key the ranking is asked by.
 */
public class HofBean implements Serializable {
    private String desc;
    private String channel;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
