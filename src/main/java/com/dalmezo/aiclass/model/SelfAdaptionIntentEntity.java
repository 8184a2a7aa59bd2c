/*
 * Packs eight ints or Strings and one boolean into a Parcelable so they can be passed between
 * Android components as a single object. Callers fill it through the setters. writeToParcel and
 * the protected Parcel constructor walk the fields in the same fixed order. CREATOR is the entry
 * point Android uses to rebuild an instance from a parcel.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelfAdaptionIntentEntity implements Parcelable {

    private int recommendId;
    private String recommendName;
    private int testTypeId;
    private int id;
    private int expandId;
    private int courseId;
    private int levelId;
    private boolean isMainCourse;
    /**
     * isContinueStudy is an int, not a boolean, so it can hold values other than 0 and 1 and is
     * parcelled with writeInt.
     */
    private int isContinueStudy;

    public int getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public int getTestTypeId() {
        return testTypeId;
    }

    public void setTestTypeId(int testTypeId) {
        this.testTypeId = testTypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExpandId() {
        return expandId;
    }

    public void setExpandId(int expandId) {
        this.expandId = expandId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public boolean isMainCourse() {
        return isMainCourse;
    }

    /**
     * Writes the isMainCourse field; the parameter name differs, so the assignment needs no this
     * prefix.
     */
    public void setMainCourse(boolean mainCourse) {
        isMainCourse = mainCourse;
    }

    public int getIsContinueStudy() {
        return isContinueStudy;
    }

    public void setIsContinueStudy(int isContinueStudy) {
        this.isContinueStudy = isContinueStudy;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout and must match the reads in the Parcel
        // constructor one for one.
        dest.writeInt(this.recommendId);
        dest.writeString(this.recommendName);
        dest.writeInt(this.testTypeId);
        dest.writeInt(this.id);
        dest.writeInt(this.expandId);
        dest.writeInt(this.courseId);
        dest.writeInt(this.levelId);
        // Only isMainCourse goes through a byte, stored as 1 for true and 0 for false.
        dest.writeByte(this.isMainCourse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isContinueStudy);
    }

    /**
     * Leaves every int at 0, the flag false and recommendName null. These values also parcel
     * without error.
     */
    public SelfAdaptionIntentEntity() {
    }

    protected SelfAdaptionIntentEntity(Parcel in) {
        this.recommendId = in.readInt();
        this.recommendName = in.readString();
        this.testTypeId = in.readInt();
        this.id = in.readInt();
        this.expandId = in.readInt();
        this.courseId = in.readInt();
        this.levelId = in.readInt();
        // Any non-zero byte reads back as true.
        this.isMainCourse = in.readByte() != 0;
        this.isContinueStudy = in.readInt();
    }

    /**
     * Android looks this field up by name. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<SelfAdaptionIntentEntity> CREATOR = new Creator<SelfAdaptionIntentEntity>() {
        @Override
        public SelfAdaptionIntentEntity createFromParcel(Parcel source) {
            return new SelfAdaptionIntentEntity(source);
        }

        @Override
        public SelfAdaptionIntentEntity[] newArray(int size) {
            return new SelfAdaptionIntentEntity[size];
        }
    };
}
