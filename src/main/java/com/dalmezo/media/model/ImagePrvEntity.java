/*
 * Parcelable holder for an image preview: the preview URL, the original image URL and whether
 * download is allowed. writeToParcel and the Parcel constructor must use the same order: two
 * strings, then one byte.
 */
package com.dalmezo.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片预览图片实体
 *
 */
public class ImagePrvEntity implements Parcelable {
    /**
     * 预览图地址
     */
    private String imageurl;

    /**
     * 原图地址
     */
    private String originalImgUrl;

    /**
     * 是否能下载图片
     */
    private boolean canDownload;


    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getOriginalImgUrl() {
        return originalImgUrl;
    }

    public void setOriginalImgUrl(String originalImgUrl) {
        this.originalImgUrl = originalImgUrl;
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
        dest.writeString(this.imageurl);
        dest.writeString(this.originalImgUrl);
        // The boolean is written as byte 1 or 0. On reading, any non-zero byte becomes true.
        dest.writeByte(this.canDownload ? (byte) 1 : (byte) 0);
    }

    public ImagePrvEntity() {
    }

    /**
     * The fields are read in exactly the order writeToParcel wrote them. Swapping either side
     * would mix up the two URLs.
     */
    protected ImagePrvEntity(Parcel in) {
        this.imageurl = in.readString();
        this.originalImgUrl = in.readString();
        this.canDownload = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. newArray returns an array of the
     * given size with every slot null.
     */
    public static final Parcelable.Creator<ImagePrvEntity> CREATOR = new Parcelable.Creator<ImagePrvEntity>() {
        @Override
        public ImagePrvEntity createFromParcel(Parcel source) {
            return new ImagePrvEntity(source);
        }

        @Override
        public ImagePrvEntity[] newArray(int size) {
            return new ImagePrvEntity[size];
        }
    };
}
