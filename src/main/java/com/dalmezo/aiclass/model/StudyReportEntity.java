/*
 * Holds a child's study summary: a name, an image address and seven int counters, all set and read
 * through accessors only. It has no Parcel support, and no setter validates its argument. A
 * counter that is never set therefore reads as 0, and the two Strings read as null.
 */
package com.dalmezo.aiclass.model;

public class StudyReportEntity {

    /**
     * 孩子姓名
     */
    private String name;
    /**
     * 头像地址
     */
    private String imgurl;

    /**
     * 加入天数
     */
    private int joindays;
    /**
     * 学习课程节数
     */
    private int lessoncount;
    /**
     * 学习时长
     */
    private int duration;
    /**
     * 背会单词数量
     */
    private int wordscount;
    /**
     * 获得课币
     */
    private int coincount;
    /**
     * 开口说次数
     */
    private int opencount;
    /**
     * 选择测评次数
     */
    private int testcount;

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

    public int getJoindays() {
        return joindays;
    }

    public void setJoindays(int joindays) {
        this.joindays = joindays;
    }

    public int getLessoncount() {
        return lessoncount;
    }

    public void setLessoncount(int lessoncount) {
        this.lessoncount = lessoncount;
    }

    /**
     * This class fixes no unit for duration. It returns whatever int was last set, or 0.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWordscount() {
        return wordscount;
    }

    public void setWordscount(int wordscount) {
        this.wordscount = wordscount;
    }

    public int getCoincount() {
        return coincount;
    }

    public void setCoincount(int coincount) {
        this.coincount = coincount;
    }

    public int getOpencount() {
        return opencount;
    }

    public void setOpencount(int opencount) {
        this.opencount = opencount;
    }

    public int getTestcount() {
        return testcount;
    }

    /**
     * Accepts any int, including negatives; nothing here keeps the counters consistent with one
     * another.
     */
    public void setTestcount(int testcount) {
        this.testcount = testcount;
    }
}
