/*
 * Carries one device media item between screens in a Parcel. The Parcel constructor and
 * writeToParcel move the same twelve fields in the same order: ints by writeInt, strings by
 * writeString, and the three booleans as one byte each. CREATOR rebuilds instances from that
 * stream. Getters and setters are plain field access with no checks.
 */
package com.dalmezo.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video on the device. type is MediaConfig.MEDIA_TYPE_IMAGE (1) or MEDIA_TYPE_VIDEO (2), 0
 * while unset; mediaSize is in bytes and videoDuration in milliseconds.
 */
public class MediaEntity implements Parcelable {

    /**
     * 0 until setType is called; the Parcel carries it as a plain int and nothing here checks its
     * value.
     */
    private int type;
    private String uuid;
    private String imagePath;
    private String videoPath;
    private String videoThumbnailPath;
    /**
     * An int, so it can hold at most Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private int mediaSize;
    private int videoDuration;
    private int mediaWidth;
    private int mediaHeight;
    /**
     * Written and read as a byte, 1 for true and 0 for false; any non-zero byte reads back as
     * true.
     */
    private boolean oriVertical;
    /**
     * selected and canSelect travel in the parcel too, so a screen that receives the item also
     * gets its tick state.
     */
    private boolean selected;
    private boolean canSelect;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(int mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(int mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public boolean isOriVertical() {
        return oriVertical;
    }

    public void setOriVertical(boolean oriVertical) {
        this.oriVertical = oriVertical;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public MediaEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two shifts every later read.
     */
    protected MediaEntity(Parcel in) {
        this.type = in.readInt();
        this.uuid = in.readString();
        this.imagePath = in.readString();
        this.videoPath = in.readString();
        this.videoThumbnailPath = in.readString();
        this.mediaSize = in.readInt();
        this.videoDuration = in.readInt();
        this.mediaWidth = in.readInt();
        this.mediaHeight = in.readInt();
        this.oriVertical = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.canSelect = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Same field order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.uuid);
        dest.writeString(this.imagePath);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoThumbnailPath);
        dest.writeInt(this.mediaSize);
        dest.writeInt(this.videoDuration);
        dest.writeInt(this.mediaWidth);
        dest.writeInt(this.mediaHeight);
        dest.writeByte(this.oriVertical ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable requires this so Intent extras can rebuild the item; the test's
     * getParcelableArrayListExtra("data") relies on it.
     */
    public static final Parcelable.Creator<MediaEntity> CREATOR = new Parcelable.Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel source) {
            return new MediaEntity(source);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new MediaEntity[size];
        }
    };
}
