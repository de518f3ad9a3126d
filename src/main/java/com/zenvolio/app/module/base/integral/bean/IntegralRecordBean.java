/*
 * Serializable record of the points ledger. Only dateType and the two totals have setters, so
 * those are the only fields other code can fill in after deserialization; the rest are read-only.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * One entry of the points ledger (opType 1 and 3 are income), or a day's header with dateType and
 * the day's totals.
 */
public class IntegralRecordBean implements Serializable {

    private long updateTime;
    private int opType;
    private long coinNum;
    private String summary;
    private String dateType;
    /**
     * incomeTotal and expendTotal are longs, written only through their setters on header rows.
     */
    private long incomeTotal;
    private long expendTotal;

    public long getUpdateTime() {
        return updateTime;
    }

    public int getOpType() {
        return opType;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public String getSummary() {
        return summary;
    }

    public String getDateType() {
        return dateType;
    }

    /**
     * Together with the totals' setters, this is the only way to change a record here.
     */
    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public long getIncomeTotal() {
        return incomeTotal;
    }

    public void setIncomeTotal(long incomeTotal) {
        this.incomeTotal = incomeTotal;
    }

    public long getExpendTotal() {
        return expendTotal;
    }

    public void setExpendTotal(long expendTotal) {
        this.expendTotal = expendTotal;
    }
}
