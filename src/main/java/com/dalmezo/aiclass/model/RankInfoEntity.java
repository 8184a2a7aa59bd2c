/*
 * Mutable bean for one leaderboard row. Every field has a setter, so rows can be filled by a
 * mapper or adjusted after loading, for example re-ranked.
 */
package com.dalmezo.aiclass.model;

/**
 * 排行榜一项
 */
public class RankInfoEntity {

    private int rank;
    private String name;
    private String imgurl;
    /**
     * Today's and total usage are plain int counts, with no unit stated here.
     */
    private int todayuse;
    private int totaluse;
    /**
     * Marks the row belonging to the current user, so a list can single it out without comparing
     * names.
     */
    private boolean ismyself;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getTodayuse() {
        return todayuse;
    }

    public void setTodayuse(int todayuse) {
        this.todayuse = todayuse;
    }

    public int getTotaluse() {
        return totaluse;
    }

    public void setTotaluse(int totaluse) {
        this.totaluse = totaluse;
    }

    public boolean isIsmyself() {
        return ismyself;
    }

    public void setIsmyself(boolean ismyself) {
        this.ismyself = ismyself;
    }
}
