/*
 * Share data that is both mapped from JSON and passed between screens as a Parcelable.
 * writeToParcel and the Parcel constructor handle the five strings in the same order, and CREATOR
 * rebuilds instances from that stream. Setters let callers build or adjust a share without JSON.
 */
package com.dalmezo.aiclass.opensdk.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享数据。服务器的 h5url 为 App 内打开的页面（appUrl），shareurl 为分享出去的网页（webpageUrl）
 */
public class ShareDataEntity implements Parcelable {

    private String title;
    private String description;
    private String icon;
    /**
     * Gson reads either "shareurl" or "webpageUrl" into this field but writes it under "shareurl",
     * so both server JSON and JSON written by Gson itself map back here.
     */
    @SerializedName(value = "shareurl", alternate = {"webpageUrl"})
    private String webpageUrl;
    /**
     * Same rule as above: "h5url" is the written name, and "appUrl" is also accepted when reading.
     */
    @SerializedName(value = "h5url", alternate = {"appUrl"})
    private String appUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeString(this.webpageUrl);
        dest.writeString(this.appUrl);
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit default one
     * needed by Gson and by callers building a share by hand.
     */
    public ShareDataEntity() {
    }

    protected ShareDataEntity(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.icon = in.readString();
        this.webpageUrl = in.readString();
        this.appUrl = in.readString();
    }

    /**
     * Parcel looks up this field by the name CREATOR, so it must stay public, static and named
     * exactly this.
     */
    public static final Creator<ShareDataEntity> CREATOR = new Creator<ShareDataEntity>() {
        @Override
        public ShareDataEntity createFromParcel(Parcel source) {
            return new ShareDataEntity(source);
        }

        @Override
        public ShareDataEntity[] newArray(int size) {
            return new ShareDataEntity[size];
        }
    };
}
