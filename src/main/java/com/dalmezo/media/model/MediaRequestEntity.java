/*
 * Parcelable set of options for one media request: an action code, whether mixed selection is
 * allowed, an overall count limit, separate video and image limits, crop and snapshot flags, a
 * duration, and compression settings. It holds no logic, only accessors and a Parcel round trip. A
 * new instance starts with every int at 0 and every boolean false. What 0 means is left to the
 * code that reads it. The ten values must be written and read in the same order.
 */
package com.dalmezo.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求参数
 *
 */
public class MediaRequestEntity  implements Parcelable {
    /**
     * 请求动作
     */
    private int requestAction;

    /**
     * 是否可混合选择
     */
    private boolean canMixSelect;

    /**
     * 最多可选择的文件数
     */
    private int maxSelectNumber;
    /**
     * The per-type limits are stored apart from maxSelectNumber. This class never checks them
     * against it or against each other.
     */
    private int maxVideoSelectNumber;
    public int getMaxVideoSelectNumber() {
        return maxVideoSelectNumber;
    }
    public void setMaxVideoSelectNumber(int maxVideoSelectNumber) {
        this.maxVideoSelectNumber = maxVideoSelectNumber;
    }

    public int getMaxImageSelectNumber() {
        return maxImageSelectNumber;
    }
    public void setMaxImageSelectNumber(int maxImageSelectNumber) {
        this.maxImageSelectNumber = maxImageSelectNumber;
    }

    /**
     * The field sits after its accessors, which is allowed in Java. What matters for parceling is
     * that it is written and read fifth.
     */
    private int maxImageSelectNumber;


    /**
     * 图片是否裁切
     */
    private boolean imageNeedCrop;

    /**
     * 视频是否截图
     */
    private boolean videoNeedSnapshot;

    /**
     * 视频时长限制
     */
    private int videoDuration;

    /**
     * 选择视频时，是否需要压缩
     */
    private boolean videoNeedCompress;

    /**
     * 视频压缩的最小大小
     */
    private int videoCompresMinSize;


    public int getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(int requestAction) {
        this.requestAction = requestAction;
    }

    public boolean isCanMixSelect() {
        return canMixSelect;
    }

    public void setCanMixSelect(boolean canMixSelect) {
        this.canMixSelect = canMixSelect;
    }

    public int getMaxSelectNumber() {
        return maxSelectNumber;
    }

    public void setMaxSelectNumber(int maxSelectNumber) {
        this.maxSelectNumber = maxSelectNumber;
    }

    public boolean isImageNeedCrop() {
        return imageNeedCrop;
    }

    public void setImageNeedCrop(boolean imageNeedCrop) {
        this.imageNeedCrop = imageNeedCrop;
    }

    public boolean isVideoNeedSnapshot() {
        return videoNeedSnapshot;
    }

    public void setVideoNeedSnapshot(boolean videoNeedSnapshot) {
        this.videoNeedSnapshot = videoNeedSnapshot;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isVideoNeedCompress() {
        return videoNeedCompress;
    }

    public void setVideoNeedCompress(boolean videoNeedCompress) {
        this.videoNeedCompress = videoNeedCompress;
    }

    /**
     * The value is an int, while MediaConfig.VIDEO_COMPRESS_SIZE is a long. 20,000,000 fits, but a
     * long above 2,147,483,647 would overflow if cast into this field.
     */
    public int getVideoCompresMinSize() {
        return videoCompresMinSize;
    }

    public void setVideoCompresMinSize(int videoCompresMinSize) {
        this.videoCompresMinSize = videoCompresMinSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire layout: int, byte, int, int, int, byte, byte, int, byte, int. Adding a field means
        // changing both this method and the Parcel constructor at the same position.
        dest.writeInt(this.requestAction);
        dest.writeByte(this.canMixSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxSelectNumber);
        dest.writeInt(this.maxVideoSelectNumber);
        dest.writeInt(this.maxImageSelectNumber);
        // Each boolean is written as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.imageNeedCrop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.videoNeedSnapshot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoDuration);
        dest.writeByte(this.videoNeedCompress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoCompresMinSize);
    }

    public MediaRequestEntity() {
    }

    /**
     * Each read must match the write order above. If one slot shifts, every later field gets the
     * wrong value, for example maxVideoSelectNumber would take maxImageSelectNumber's int.
     */
    protected MediaRequestEntity(Parcel in) {
        this.requestAction = in.readInt();
        this.canMixSelect = in.readByte() != 0;
        this.maxSelectNumber = in.readInt();
        this.maxVideoSelectNumber = in.readInt();
        this.maxImageSelectNumber = in.readInt();
        this.imageNeedCrop = in.readByte() != 0;
        this.videoNeedSnapshot = in.readByte() != 0;
        this.videoDuration = in.readInt();
        this.videoNeedCompress = in.readByte() != 0;
        this.videoCompresMinSize = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild a request that was passed through a Parcel, for example
     * between components.
     */
    public static final Parcelable.Creator<MediaRequestEntity> CREATOR = new Parcelable.Creator<MediaRequestEntity>() {
        @Override
        public MediaRequestEntity createFromParcel(Parcel source) {
            return new MediaRequestEntity(source);
        }

        @Override
        public MediaRequestEntity[] newArray(int size) {
            return new MediaRequestEntity[size];
        }
    };
}
