/*
 * Holds one picture book's details and carries them between Android components as a Parcelable.
 * Callers fill it through the no-argument constructor and the setters. writeToParcel flattens
 * every field in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The dubbingshow list is written and rebuilt element by
 * element through PictbookRecordEntity's own parcel code. Any change to that class's layout
 * therefore also changes the bytes this class produces.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 绘本详情
 */
public class PictbookInfoEntity implements Parcelable {
    private int id;
    private String name;
    private String imgUrl;
    private String readStatusStr;
    private boolean isHoriScreen;//是否横屏
    private int browseVolume;//浏览量
    private String levelStr;//绘本等级

    private int innerCount;//绘本本内数量
    private boolean isLike;//是否收藏
    private int startLevel;//绘本星级用
    private ArrayList<PictbookRecordEntity> dubbingshow;//配音秀列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getReadStatusStr() {
        return readStatusStr;
    }

    public void setReadStatusStr(String readStatusStr) {
        this.readStatusStr = readStatusStr;
    }

    public boolean isHoriScreen() {
        return isHoriScreen;
    }

    public void setHoriScreen(boolean horiScreen) {
        isHoriScreen = horiScreen;
    }

    public int getBrowseVolume() {
        return browseVolume;
    }

    public void setBrowseVolume(int browseVolume) {
        this.browseVolume = browseVolume;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public void setLevelStr(String levelStr) {
        this.levelStr = levelStr;
    }

    public int getInnerCount() {
        return innerCount;
    }

    public void setInnerCount(int innerCount) {
        this.innerCount = innerCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object. The
     * list may be null when setDubbingshow was never called.
     */
    public ArrayList<PictbookRecordEntity> getDubbingshow() {
        return dubbingshow;
    }

    public void setDubbingshow(ArrayList<PictbookRecordEntity> dubbingshow) {
        this.dubbingshow = dubbingshow;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format. The Parcel constructor must read exactly the same
        // sequence of int, String, byte and list values, or every later field is read from the
        // wrong position.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.readStatusStr);
        // The flag is stored as byte 1 for true and 0 for false.
        dest.writeByte(this.isHoriScreen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.browseVolume);
        dest.writeString(this.levelStr);
        dest.writeInt(this.innerCount);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startLevel);
        // A null list is written as a marker and comes back as null from createTypedArrayList, not
        // as an empty list.
        dest.writeTypedList(this.dubbingshow);
    }

    public PictbookInfoEntity() {
    }

    /**
     * Called by CREATOR. It assumes the parcel is positioned at the first int that writeToParcel
     * wrote.
     */
    protected PictbookInfoEntity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.readStatusStr = in.readString();
        // Any non-zero byte reads back as true, which matches the 1/0 encoding in writeToParcel.
        this.isHoriScreen = in.readByte() != 0;
        this.browseVolume = in.readInt();
        this.levelStr = in.readString();
        this.innerCount = in.readInt();
        this.isLike = in.readByte() != 0;
        this.startLevel = in.readInt();
        // Each element is rebuilt by PictbookRecordEntity.CREATOR, which reads that class's fields
        // in its own order.
        this.dubbingshow = in.createTypedArrayList(PictbookRecordEntity.CREATOR);
    }

    /**
     * Android looks up this public static field by name to rebuild the object. newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<PictbookInfoEntity> CREATOR = new Creator<PictbookInfoEntity>() {
        @Override
        public PictbookInfoEntity createFromParcel(Parcel source) {
            return new PictbookInfoEntity(source);
        }

        @Override
        public PictbookInfoEntity[] newArray(int size) {
            return new PictbookInfoEntity[size];
        }
    };
}
