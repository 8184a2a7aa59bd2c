/*
 * Video item passed between screens as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same eight fields in the same order, and CREATOR rebuilds instances from that stream.
 * Apart from isLike, fields have no setters, so values come either from field reflection on a
 * no-arg instance or from a parcel.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 儿歌 / 动画：列表项为一个系列（id），详情列表的每一集另有 innerId
 */
public class ChildVideoEntity implements Parcelable {

    private String id;
    private String innerId;
    private String name;
    private String imgUrl;
    private String videoUrl;
    private int count;
    private boolean isFree;
    private boolean isLike;

    public String getId() {
        return id;
    }

    public String getInnerId() {
        return innerId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getCount() {
        return count;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * The only setter, so the like flag can change after the item is loaded or unparcelled.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.innerId);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.count);
        // Booleans travel as a byte, 1 or 0, because Parcel.writeBoolean only exists from API 29.
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit default one
     * that field mappers rely on.
     */
    public ChildVideoEntity() {
    }

    protected ChildVideoEntity(Parcel in) {
        this.id = in.readString();
        this.innerId = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.videoUrl = in.readString();
        this.count = in.readInt();
        // Any non-zero byte reads back as true.
        this.isFree = in.readByte() != 0;
        this.isLike = in.readByte() != 0;
    }

    /**
     * Parcel looks up this field by the name CREATOR, so it must stay public, static and named
     * exactly this.
     */
    public static final Creator<ChildVideoEntity> CREATOR = new Creator<ChildVideoEntity>() {
        @Override
        public ChildVideoEntity createFromParcel(Parcel source) {
            return new ChildVideoEntity(source);
        }

        @Override
        public ChildVideoEntity[] newArray(int size) {
            return new ChildVideoEntity[size];
        }
    };
}
