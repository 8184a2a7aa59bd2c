/*
 * Carries a preview request between screens in a Parcel. There are no setters, so the fields are
 * filled only by the Parcel constructor or by reflection, such as Gson in the test. The nested
 * MediaDataEntity list is written as a typed list, so the outer Parcel methods also depend on its
 * CREATOR and its field order.
 */
package com.dalmezo.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Items to preview, the one to open first (position) and whether the user may delete them.
 */
public class MediaResEntity implements Parcelable {

    private boolean canDelete;
    /**
     * May be null: writeTypedList writes a null list as a -1 count, and createTypedArrayList reads
     * that back as null.
     */
    private List<MediaDataEntity> datas;
    /**
     * Index into datas of the item to open first; nothing here checks it against the list size.
     */
    private int position;

    public boolean isCanDelete() {
        return canDelete;
    }

    public List<MediaDataEntity> getDatas() {
        return datas;
    }

    public int getPosition() {
        return position;
    }

    public MediaResEntity() {
    }

    protected MediaResEntity(Parcel in) {
        this.canDelete = in.readByte() != 0;
        // Must stay between the canDelete byte and the position int to match writeToParcel.
        this.datas = in.createTypedArrayList(MediaDataEntity.CREATOR);
        this.position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same field order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.canDelete ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.datas);
        dest.writeInt(this.position);
    }

    public static final Parcelable.Creator<MediaResEntity> CREATOR = new Parcelable.Creator<MediaResEntity>() {
        @Override
        public MediaResEntity createFromParcel(Parcel source) {
            return new MediaResEntity(source);
        }

        @Override
        public MediaResEntity[] newArray(int size) {
            return new MediaResEntity[size];
        }
    };

    /**
     * One remote item: type 1 image (imgUrl), 2 video (videoUrl, imgUrl its cover).
     */
    public static class MediaDataEntity implements Parcelable {

        private int type;
        private String imgUrl;
        private String videoUrl;

        public int getType() {
            return type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public MediaDataEntity() {
        }

        /**
         * Reads type, imgUrl and videoUrl in the order its writeToParcel writes them.
         */
        protected MediaDataEntity(Parcel in) {
            this.type = in.readInt();
            this.imgUrl = in.readString();
            this.videoUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same field order as the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.imgUrl);
            dest.writeString(this.videoUrl);
        }

        /**
         * The outer constructor's createTypedArrayList uses this to rebuild each list element.
         */
        public static final Parcelable.Creator<MediaDataEntity> CREATOR = new Parcelable.Creator<MediaDataEntity>() {
            @Override
            public MediaDataEntity createFromParcel(Parcel source) {
                return new MediaDataEntity(source);
            }

            @Override
            public MediaDataEntity[] newArray(int size) {
                return new MediaDataEntity[size];
            }
        };
    }

}
