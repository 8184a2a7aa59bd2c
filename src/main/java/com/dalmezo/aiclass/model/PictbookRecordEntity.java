/*
 * Holds one dubbing record and carries it between Android components as a Parcelable. Its values
 * are ids, a member's name and image, a book's name and cover, status and score text, rating
 * figures, and like and view counters. PictbookInfoEntity keeps a list of these and uses this
 * class's CREATOR to rebuild them inside its own parcel. writeToParcel and the protected Parcel
 * constructor must handle the same 21 fields in the same order. The two booleans are packed as
 * bytes.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PictbookRecordEntity implements Parcelable {
    /**
     * id
     */
    private int id;
    /**
     * 录音id
     */
    private int soundRecordingId;
    /**
     * 绘本id
     */
    private int pictureBookId;
    /**
     * 会员课就学生姓名
     */
    private String memberName;
    /**
     * 会员课就学生头像
     */
    private String memberImgUrl;
    /**
     * 绘本名称
     */
    private String name;
    /**
     * 绘本封面
     */
    private String imgUrl;
    /**
     * 配音状态
     */
    private String status;
    /**
     * 评分
     */
    private String score;
    /**
     * 评语
     */
    private String comment;
    /**
     * 分数等级
     */
    private int startLevel;
    /**
     * 配音时间
     */
    private String soundRecordTime;
    /**
     * 流畅度
     */
    private int fluency;
    /**
     * 准确度
     */
    private int accuracy;
    /**
     * 完整度
     */
    private int integrity;

    /**
     * 阅读状态
     */
    private int readStatus;
    /**
     * 阅读状态文字描述
     */
    private String readStatusStr;
    /**
     * 是否点赞
     */
    private boolean ispraise;
    /**
     * 点赞数量
     */
    private int praisecount;
    /**
     * 浏览量
     */
    private int volumecount;

    /**
     * 是否是我的配音秀
     */
    private boolean ismine;

    /**
     * Accessors only store and return values; none of them validates or derives anything.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSoundRecordingId() {
        return soundRecordingId;
    }

    public void setSoundRecordingId(int soundRecordingId) {
        this.soundRecordingId = soundRecordingId;
    }

    public int getPictureBookId() {
        return pictureBookId;
    }

    public void setPictureBookId(int pictureBookId) {
        this.pictureBookId = pictureBookId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberImgUrl() {
        return memberImgUrl;
    }

    public void setMemberImgUrl(String memberImgUrl) {
        this.memberImgUrl = memberImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * score is a String here, while fluency, accuracy and integrity are ints, so any numeric
     * comparison needs the caller to parse it. It returns null until set.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    public String getSoundRecordTime() {
        return soundRecordTime;
    }

    public void setSoundRecordTime(String soundRecordTime) {
        this.soundRecordTime = soundRecordTime;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    /**
     * readStatus and readStatusStr are set independently. This class never derives one from the
     * other, so they can disagree.
     */
    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadStatusStr() {
        return readStatusStr;
    }

    public void setReadStatusStr(String readStatusStr) {
        this.readStatusStr = readStatusStr;
    }

    public boolean isIspraise() {
        return ispraise;
    }

    /**
     * Changing ispraise does not touch praisecount. Callers that toggle a like must adjust both.
     */
    public void setIspraise(boolean ispraise) {
        this.ispraise = ispraise;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public int getVolumecount() {
        return volumecount;
    }

    public void setVolumecount(int volumecount) {
        this.volumecount = volumecount;
    }

    public boolean isIsmine() {
        return ismine;
    }

    public void setIsmine(boolean ismine) {
        this.ismine = ismine;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel layout. Inserting, removing or reordering a write
        // without the same change in the Parcel constructor shifts every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.soundRecordingId);
        dest.writeInt(this.pictureBookId);
        // A null String is written with a marker and reads back as null, so unset text fields
        // round-trip unchanged.
        dest.writeString(this.memberName);
        dest.writeString(this.memberImgUrl);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.status);
        dest.writeString(this.score);
        dest.writeString(this.comment);
        dest.writeInt(this.startLevel);
        dest.writeString(this.soundRecordTime);
        dest.writeInt(this.fluency);
        dest.writeInt(this.accuracy);
        dest.writeInt(this.integrity);
        dest.writeInt(this.readStatus);
        dest.writeString(this.readStatusStr);
        // Booleans are encoded as byte 1 for true and 0 for false.
        dest.writeByte(this.ispraise ? (byte) 1 : (byte) 0);
        dest.writeInt(this.praisecount);
        dest.writeInt(this.volumecount);
        dest.writeByte(this.ismine ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves ints at 0, booleans false and Strings null. writeToParcel accepts this state as is.
     */
    public PictbookRecordEntity() {
    }

    /**
     * Reads in writeToParcel's order. It runs once per element when PictbookInfoEntity rebuilds
     * its dubbingshow list.
     */
    protected PictbookRecordEntity(Parcel in) {
        this.id = in.readInt();
        this.soundRecordingId = in.readInt();
        this.pictureBookId = in.readInt();
        this.memberName = in.readString();
        this.memberImgUrl = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.status = in.readString();
        this.score = in.readString();
        this.comment = in.readString();
        this.startLevel = in.readInt();
        this.soundRecordTime = in.readString();
        this.fluency = in.readInt();
        this.accuracy = in.readInt();
        this.integrity = in.readInt();
        this.readStatus = in.readInt();
        this.readStatusStr = in.readString();
        // Any non-zero byte is read as true, matching the 1/0 encoding above.
        this.ispraise = in.readByte() != 0;
        this.praisecount = in.readInt();
        this.volumecount = in.readInt();
        this.ismine = in.readByte() != 0;
    }

    /**
     * Parcelable.Creator is the same type as the bare Creator used by the other entities. Android
     * finds this field by name, and PictbookInfoEntity passes it to createTypedArrayList.
     */
    public static final Parcelable.Creator<PictbookRecordEntity> CREATOR = new Parcelable.Creator<PictbookRecordEntity>() {
        @Override
        public PictbookRecordEntity createFromParcel(Parcel source) {
            return new PictbookRecordEntity(source);
        }

        @Override
        public PictbookRecordEntity[] newArray(int size) {
            return new PictbookRecordEntity[size];
        }
    };
}
