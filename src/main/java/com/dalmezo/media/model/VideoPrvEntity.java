/*
 * Parcelable description of one video for playback: an id, a cover image URL, the video URL, a
 * title, an auto-play flag and a download flag. Callers fill it through setters and can pass it
 * through a Parcel. A new instance has all strings null and both flags false. writeToParcel writes
 * four strings and then two bytes. The protected Parcel constructor reads them back in the same
 * order, so any new field must go into both at the same position.
 */
package com.dalmezo.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc: 视频播放
 */
public class VideoPrvEntity implements Parcelable {
    /**
     * 视频ID
     */
    private String id;

    /**
     * 视频截图
     */
    private String imageurl;

    /**
     * 视频地址
     */
    private String videourl;

    /**
     * 视频标题
     */
    private String title;

    /**
     * 自动播放
     */
    private boolean aotuPlay;

    /**
     * 能否下载
     */
    private boolean canDownload;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAotuPlay() {
        return aotuPlay;
    }

    public void setAotuPlay(boolean aotuPlay) {
        this.aotuPlay = aotuPlay;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives null back, so unset strings
        // survive the round trip as null.
        dest.writeString(this.id);
        dest.writeString(this.imageurl);
        dest.writeString(this.videourl);
        dest.writeString(this.title);
        // The flags are written as byte 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.aotuPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canDownload ? (byte) 1 : (byte) 0);
    }

    public VideoPrvEntity() {
    }

    /**
     * The order must mirror writeToParcel. Swapping imageurl and videourl here would make the
     * player get the cover image as its video.
     */
    protected VideoPrvEntity(Parcel in) {
        this.id = in.readString();
        this.imageurl = in.readString();
        this.videourl = in.readString();
        this.title = in.readString();
        this.aotuPlay = in.readByte() != 0;
        this.canDownload = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<VideoPrvEntity> CREATOR = new Parcelable.Creator<VideoPrvEntity>() {
        @Override
        public VideoPrvEntity createFromParcel(Parcel source) {
            return new VideoPrvEntity(source);
        }

        @Override
        public VideoPrvEntity[] newArray(int size) {
            return new VideoPrvEntity[size];
        }
    };
}
