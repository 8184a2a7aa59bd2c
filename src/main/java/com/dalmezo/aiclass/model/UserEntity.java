/*
 * Holds one user's profile and account fields as a mutable bean. LitePal can store it through its
 * DataSupport base class, and Android can pass it between components as a Parcelable. Getters and
 * setters read and write fields directly with no checks, so string fields stay null and numeric
 * ones zero until set. writeToParcel flattens all thirty fields in one fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must stay in step.
 */
package com.dalmezo.aiclass.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * Inheriting DataSupport gives instances LitePal's save and query methods, while implementing
 * Parcelable is what requires the describeContents, writeToParcel and CREATOR members at the end
 * of the class.
 */
public class UserEntity extends DataSupport implements Parcelable {

    /**
     * Every field below is written by writeToParcel and read back by the Parcel constructor; a
     * field added here has to be added to both, at the same position in each sequence.
     */
    private String memberid;
    private String token;
    private int coin;
    private String name;
    private boolean istest;
    private String sex;
    private String birth;
    private int birthmonth;
    private String imageurl;
    private String aiagentid;
    private String phone;
    private String channelsourceid;
    private String statusid;
    private boolean isfirstuse;
    private int vipStatus;
    private String expireDate;
    private String shareurl;

    private int memberLevelId;
    private int picturebooklevelid;
    private String wxopenid;
    private String wxunionid;

    private boolean ischange;
    private int provinceId;
    private String provinceName;
    private boolean isCity;
    private int cityId;
    private String cityName;
    private int districtId;
    private String districtName;
    private String address;


    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIstest() {
        return istest;
    }

    public void setIstest(boolean istest) {
        this.istest = istest;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getBirthmonth() {
        return birthmonth;
    }

    public void setBirthmonth(int birthmonth) {
        this.birthmonth = birthmonth;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAiagentid() {
        return aiagentid;
    }

    public void setAiagentid(String aiagentid) {
        this.aiagentid = aiagentid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChannelsourceid() {
        return channelsourceid;
    }

    public void setChannelsourceid(String channelsourceid) {
        this.channelsourceid = channelsourceid;
    }

    public String getStatusid() {
        return statusid;
    }

    public void setStatusid(String statusid) {
        this.statusid = statusid;
    }

    public boolean isIsfirstuse() {
        return isfirstuse;
    }

    public void setIsfirstuse(boolean isfirstuse) {
        this.isfirstuse = isfirstuse;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public int getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(int memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public int getPicturebooklevelid() {
        return picturebooklevelid;
    }

    public void setPicturebooklevelid(int picturebooklevelid) {
        this.picturebooklevelid = picturebooklevelid;
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public String getWxunionid() {
        return wxunionid;
    }

    public void setWxunionid(String wxunionid) {
        this.wxunionid = wxunionid;
    }

    public boolean isIschange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Unlike the other booleans, this pair is named isCity/setCity rather than isIsCity/setIsCity,
     * so code that derives property names from accessor names sees a property called city.
     */
    public boolean isCity() {
        return isCity;
    }

    public void setCity(boolean city) {
        isCity = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors; writeToParcel writes only
        // strings, ints and bytes.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not consulted, so every call writes the same sequence; writeString
        // also accepts null, so unset text fields come back as null.
        dest.writeString(this.memberid);
        dest.writeString(this.token);
        dest.writeInt(this.coin);
        dest.writeString(this.name);
        // A boolean becomes byte 1 or 0 and the constructor turns it back with != 0, so true goes
        // to 1 and back to true, false to 0 and back to false.
        dest.writeByte(this.istest ? (byte) 1 : (byte) 0);
        dest.writeString(this.sex);
        dest.writeString(this.birth);
        dest.writeInt(this.birthmonth);
        dest.writeString(this.imageurl);
        dest.writeString(this.aiagentid);
        dest.writeString(this.phone);
        dest.writeString(this.channelsourceid);
        dest.writeString(this.statusid);
        dest.writeByte(this.isfirstuse ? (byte) 1 : (byte) 0);
        dest.writeInt(this.vipStatus);
        dest.writeString(this.expireDate);
        dest.writeString(this.shareurl);
        dest.writeInt(this.memberLevelId);
        dest.writeInt(this.picturebooklevelid);
        dest.writeString(this.wxopenid);
        dest.writeString(this.wxunionid);
        dest.writeByte(this.ischange ? (byte) 1 : (byte) 0);
        dest.writeInt(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeByte(this.isCity ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
        dest.writeInt(this.districtId);
        dest.writeString(this.districtName);
        dest.writeString(this.address);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this explicit
     * empty constructor keeps new UserEntity() available to callers that build an instance and
     * fill it through setters.
     */
    public UserEntity() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a Parcel carries no field names,
     * so a swapped or missing line shifts every later read, for instance calling readInt for coin
     * where a string had been written. Outside callers reach this constructor through CREATOR.
     */
    protected UserEntity(Parcel in) {
        this.memberid = in.readString();
        this.token = in.readString();
        this.coin = in.readInt();
        this.name = in.readString();
        this.istest = in.readByte() != 0;
        this.sex = in.readString();
        this.birth = in.readString();
        this.birthmonth = in.readInt();
        this.imageurl = in.readString();
        this.aiagentid = in.readString();
        this.phone = in.readString();
        this.channelsourceid = in.readString();
        this.statusid = in.readString();
        this.isfirstuse = in.readByte() != 0;
        this.vipStatus = in.readInt();
        this.expireDate = in.readString();
        this.shareurl = in.readString();
        this.memberLevelId = in.readInt();
        this.picturebooklevelid = in.readInt();
        this.wxopenid = in.readString();
        this.wxunionid = in.readString();
        this.ischange = in.readByte() != 0;
        this.provinceId = in.readInt();
        this.provinceName = in.readString();
        this.isCity = in.readByte() != 0;
        this.cityId = in.readInt();
        this.cityName = in.readString();
        this.districtId = in.readInt();
        this.districtName = in.readString();
        this.address = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling a UserEntity;
     * createFromParcel hands the Parcel to the constructor above, and newArray returns an array of
     * the requested size with every slot null.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
