/*
 * Plain holder of one ride's figures and grouping flags; values come in through the setters or
 * from outside the class, and nothing here works them out or checks them.
 */
package com.zenvolio.app.module.runing.bean;

import java.io.Serializable;

/**
 * One ride of the record list, from the server or from the local database. Distance in metres,
 * times in milliseconds, speeds in km/h. The title fields are filled when the list is grouped.
 */
public class RecordBean implements Serializable {
    private long begTime;
    private long endTime;
    /**
     * Kept apart from begTime and endTime; nothing here makes dur equal to endTime minus begTime.
     */
    private long dur;
    private double distance;
    private double averSpeed;
    private double maxSpeed;
    private long minTimeOneKm;
    /**
     * The getter is isLoad() and the setter setIsLoad(), not the usual pair for a field named
     * isLoad.
     */
    private boolean isLoad;
    /**
     * Has a getter but no setter in this class, so it can only be filled from outside the setters.
     */
    private String data;
    /**
     * The two title flags are separate booleans, and nothing here stops both from being true on
     * one record.
     */
    private boolean monthTitle;
    private boolean dayTitle;
    private String month;
    private String day;
    /**
     * The totals are stored as finished strings, not numbers, so summing them again means parsing
     * them first.
     */
    private String totalDistane;
    private String totalSpeed;

    public long getBegTime() {
        return begTime;
    }

    public void setBegTime(long begTime) {
        this.begTime = begTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDur() {
        return dur;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAverSpeed() {
        return averSpeed;
    }

    public void setAverSpeed(double averSpeed) {
        this.averSpeed = averSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }

    public void setMinTimeOneKm(long minTimeOneKm) {
        this.minTimeOneKm = minTimeOneKm;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setIsLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    public String getData() {
        return data;
    }

    public boolean isMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(boolean monthTitle) {
        this.monthTitle = monthTitle;
    }

    public boolean isDayTitle() {
        return dayTitle;
    }

    public void setDayTitle(boolean dayTitle) {
        this.dayTitle = dayTitle;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTotalDistane() {
        return totalDistane;
    }

    public void setTotalDistane(String totalDistane) {
        this.totalDistane = totalDistane;
    }

    public String getTotalSpeed() {
        return totalSpeed;
    }

    public void setTotalSpeed(String totalSpeed) {
        this.totalSpeed = totalSpeed;
    }
}
