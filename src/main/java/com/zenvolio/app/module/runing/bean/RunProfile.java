/*
 * Riding statistics returned for a user. Each figure is paired with its rank and with a Channel
 * string that goes with that rank, and there is also one overall rake value with its own Channel.
 * The class has no setters and no constructor, so its fields keep their defaults unless something
 * fills them by reflection, such as a JSON mapper. Doubles hold the distances and speeds, while
 * the fastest kilometre is a long.
 */
package com.zenvolio.app.module.runing.bean;

public class RunProfile {
    private double totalDist;//总骑行距离
    private int totalDistRake;//总骑行距离排行
    private double averSpeed;//平均速度
    private int averSpeedRake;//平均速度排行
    private double maxDist;//单次最长骑行距离
    private int maxDistRake;//单次最长骑行距离排行
    private int rake;//骑行综合排名
    private long minTimeOneKm;//单次最快1KM
    private int minTimeOneKmRake;//单次最快1KM 排行
    private String minTimeOneKmChannel;//单次最快1km排行超过率

    private String totalDistChannel;//总骑行距离超过率
    private String rakeChannel;//骑行综合排名超过率
    private String averSpeedChannel;//平均速度超过率
    private String maxDistChannel;//单次最长骑行距离超过率

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }

    public int getMinTimeOneKmRake() {
        return minTimeOneKmRake;
    }

    public String getMinTimeOneKmChannel() {
        return minTimeOneKmChannel;
    }

    public String getTotalDistChannel() {
        return totalDistChannel;
    }

    public String getRakeChannel() {
        return rakeChannel;
    }

    public String getAverSpeedChannel() {
        return averSpeedChannel;
    }

    public String getMaxDistChannel() {
        return maxDistChannel;
    }

    public double getTotalDist() {
        return totalDist;
    }

    public int getTotalDistRake() {
        return totalDistRake;
    }

    public double getAverSpeed() {
        return averSpeed;
    }

    public int getAverSpeedRake() {
        return averSpeedRake;
    }

    public int getRake() {
        return rake;
    }

    public double getMaxDist() {
        return maxDist;
    }

    public int getMaxDistRake() {
        return maxDistRake;
    }
}
