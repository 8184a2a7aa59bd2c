/*
 * Describes the outcome of one download: its id and tag, a success flag, the remote URL, a local
 * URL and two file names. It is created empty, filled through setters, and sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle its seven fields in
 * one matching order.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载完成结果，请求获取下载完成保存在本地路径
 */
public class DownloadEntity implements Parcelable {

    //下载的标识
    private int downId;
    /**
     * downTag is a second int beside downId, and this class sets no range for either value.
     */
    private int downTag;
    private boolean isSuccess;
    private String remoteUrl;
    private String localUrl;
    private String localFileName;
    private String fileName;

    public int getDownId() {
        return downId;
    }

    public void setDownId(int downId) {
        this.downId = downId;
    }

    public int getDownTag() {
        return downTag;
    }

    public void setDownTag(int downTag) {
        this.downTag = downTag;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * The parameter is named success, so the field is assigned without this. A new entity reports
     * false until this setter is called.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.downId);
        dest.writeInt(this.downTag);
        // isSuccess travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.localUrl);
        dest.writeString(this.localFileName);
        dest.writeString(this.fileName);
    }

    /**
     * The no-arg constructor leaves both ints at 0, isSuccess false and every string null.
     */
    public DownloadEntity() {
    }

    /**
     * Reads in the exact order writeToParcel writes: two ints, the byte, then four strings.
     * Changing one side without the other scrambles the fields.
     */
    protected DownloadEntity(Parcel in) {
        this.downId = in.readInt();
        this.downTag = in.readInt();
        this.isSuccess = in.readByte() != 0;
        this.remoteUrl = in.readString();
        this.localUrl = in.readString();
        this.localFileName = in.readString();
        this.fileName = in.readString();
    }

    /**
     * Android uses this public static CREATOR to rebuild a DownloadEntity, or an array of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<DownloadEntity> CREATOR = new Parcelable.Creator<DownloadEntity>() {
        @Override
        public DownloadEntity createFromParcel(Parcel source) {
            return new DownloadEntity(source);
        }

        @Override
        public DownloadEntity[] newArray(int size) {
            return new DownloadEntity[size];
        }
    };
}
