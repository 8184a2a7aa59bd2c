/*
 * Holds one upload record: a token, lesson and interaction ids, two play times, two counts, a
 * type, content, a read URL and a score. Callers create it with a token and fill the rest through
 * setters. It moves between Android components as a Parcelable, and writeToParcel and the Parcel
 * constructor handle its eleven values in one fixed order.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AiClass 章节视频，礼物页面播放 上传数据
 */
public class AiClassUploadDataEntity implements Parcelable {

    //token ,lessonid ,interactionid(默认为 0) ,currenttime(秒数) ,maxstudytime(秒数),
    //coincount ,opencount ,type, content , readurl ,score

    private String token;
    private int lessonid;
    private int currenttime ;
    private int maxstudytime;

    private int coincount;
    private int opencount;
    private int interactionid;
    private int type ;
    private String content;
    private String readurl;
    private int score ;

    /**
     * Only the token is required here. coincount and opencount start at -1 rather than 0, so an
     * entity whose counts were never set reports -1, and interactionid is set to 0 explicitly.
     * Every other int stays 0, and content and readurl stay null.
     */
    public AiClassUploadDataEntity(String token) {
        this.token = token;
        this.coincount = -1;
        this.opencount = -1;
        this.interactionid = 0;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLessonid() {
        return lessonid;
    }

    public void setLessonid(int lessonid) {
        this.lessonid = lessonid;
    }

    public int getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(int currenttime) {
        this.currenttime = currenttime;
    }

    public int getMaxstudytime() {
        return maxstudytime;
    }

    public void setMaxstudytime(int maxstudytime) {
        this.maxstudytime = maxstudytime;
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

    public int getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(int interactionid) {
        this.interactionid = interactionid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadurl() {
        return readurl;
    }

    public void setReadurl(String readurl) {
        this.readurl = readurl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns 0 because none of the parcelled values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the token first, then seven ints from lessonid to type, then content and readurl, and
     * score last. The Parcel constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeInt(this.lessonid);
        dest.writeInt(this.currenttime);
        dest.writeInt(this.maxstudytime);
        dest.writeInt(this.coincount);
        dest.writeInt(this.opencount);
        dest.writeInt(this.interactionid);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.readurl);
        dest.writeInt(this.score);
    }

    /**
     * Reads in the order writeToParcel writes; any other order shifts values between fields. The
     * public constructor's defaults do not run here, so a coincount of -1 comes back as -1 and a
     * real 5 comes back as 5.
     */
    protected AiClassUploadDataEntity(Parcel in) {
        this.token = in.readString();
        this.lessonid = in.readInt();
        this.currenttime = in.readInt();
        this.maxstudytime = in.readInt();
        this.coincount = in.readInt();
        this.opencount = in.readInt();
        this.interactionid = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.readurl = in.readString();
        this.score = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR to rebuild an entity from a Parcel. newArray
     * gives an array of the requested size whose slots all start null.
     */
    public static final Creator<AiClassUploadDataEntity> CREATOR = new Creator<AiClassUploadDataEntity>() {
        @Override
        public AiClassUploadDataEntity createFromParcel(Parcel source) {
            return new AiClassUploadDataEntity(source);
        }

        @Override
        public AiClassUploadDataEntity[] newArray(int size) {
            return new AiClassUploadDataEntity[size];
        }
    };
}
