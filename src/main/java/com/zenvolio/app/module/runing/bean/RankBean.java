/*
 * A single row of a ranking list, with a rid, an index, a display name, an image URL and a
 * rakeData text, exposed through getters only.
 */
package com.zenvolio.app.module.runing.bean;

public class RankBean {
    private long rid;
    private int index;
    private String nickName;
    private String imgUrl;
    private String rakeData;

    public long getRid() {
        return rid;
    }

    public int getIndex() {
        return index;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRakeData() {
        return rakeData;
    }
}
