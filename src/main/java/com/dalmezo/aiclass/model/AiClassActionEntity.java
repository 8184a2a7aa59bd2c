/*
 * Mutable bean for one timed action in an AI class, with plain accessors so it can be filled by a
 * JSON mapper or by hand. Fields can also be changed afterwards, for example setting hasDone once
 * the action has run.
 */
package com.dalmezo.aiclass.model;

/**
 * AI课堂动作：type 1 跟读评测, 2 奖励, 3 切换视频；time 为触发的视频秒数
 */
public class AiClassActionEntity {

    private int id;
    private int type;
    /**
     * Holds a whole number of seconds into the video, so the action fires at a resolution of one
     * second.
     */
    private int time;
    private int duration;
    private String content;
    private String readUrl;
    /**
     * Defaults to 0 until set; a new instance starts with every number at 0 and hasDone false.
     */
    private int score;
    private int rewardNum;
    /**
     * Lets one instance record that its action has already run, so the same action is not
     * triggered twice.
     */
    private boolean hasDone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }
}
