package com.zenvolio.core.bean;

/**
 * A tap action: aid names the screen, p is the JSON of its parameters.
 */
public class OperateAction {

    private int aid;
    private String p;

    public int getAid() {
        return aid;
    }

    public String getP() {
        return p;
    }

    private String con;

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setCon(String con) {
        this.con = con;
    }
}
