package com.zenvolio.core.bean;

/**
 * A tap action: aid names the screen, p is the JSON of its parameters.
 */
public class OperateAction {

    private int aid;
    private String p;
    private String con;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getCon() {
        return con;
    }
}
