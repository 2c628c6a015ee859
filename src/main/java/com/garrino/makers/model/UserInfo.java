/*
 * Holds a user's profile, location codes and names, counters, account flags and session token, and
 * carries them between Android components through Parcel. writeToParcel and the Parcel constructor
 * handle the same fields in the same order, and CREATOR hands that constructor to the framework.
 * Identity rests on id alone: equals compares ids and hashCode hashes the id's string form. The
 * two-argument constructor builds a minimal user from only an id and a name.
 */
package com.garrino.makers.model;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.List;

public class UserInfo implements Parcelable {
    public int newUserFeverNum;
    public String id;
    public int authType;
    public String mobile;
    public String avatar;
    public int balance;
    public String birthday;
    public String cover;
    public String name;
    public String intro;
    public int gender;
    public String stateCode;
    public String stateName;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String countyCode;
    public String countyName;
    public int numMediacontent;
    public int numFollow;
    public int numFans;
    public int useableFever;
    public int totalReceived;
    public int totalPresent;
    public int totalExchange;
    public String openId;
    public String lastLoginDate;
    public String lastSigninDate;
    public String createDate;
    public String updateDate;
    public String createBy;
    public String updateBy;
    public String remarks;
    public int status;
    public String delFlag;
    public String token;
    public int isMobileAuth;
    public int isOpenMyfever;
    public int followStatus;
    public String explainRemark;
    public String recommendReason;
    public int isFirstRegist;//1，新用户
    public int isMaster;
    /**
     * androidPushId is not written to the parcel, so it is null on a copy rebuilt from a Parcel.
     */
    public String androidPushId;
    /**
     * Defaults to false; parcelled as a byte between isMaster and dayMission.
     */
    public boolean isChoose = false;
    /**
     * oftenTopicList is not parcelled either, so it is null after unparcelling.
     */
    public List<TopicModel> oftenTopicList;
    public int dayMission;
    public int isOpenDownload;//用户是否开放下载 1开放 0不开放

    @Override
    public boolean equals(Object obj) {
        // Null and any other type are never equal; for a UserInfo only the ids are compared, so
        // two objects with different names but the same id are equal.
        if (!(obj instanceof UserInfo)) return false;
        UserInfo userInfo = (UserInfo) obj;
        return id.equals(userInfo.id);
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null id into the text "null", so hashing does not throw; equal
        // ids give equal hashes, keeping this consistent with equals.
        return  String.valueOf(id).hashCode();
    }

    /**
     * Leaves every number at 0, every reference at null and isChoose false.
     */
    public UserInfo() {
    }

    /**
     * Every other field keeps its default, e.g. new UserInfo("7", "A") has numFans 0 and token
     * null.
     */
    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes is the wire format: the Parcel constructor must read the same
        // types in the same sequence, and a new field has to be added at the same position in both
        // methods.
        parcel.writeInt(this.newUserFeverNum);
        parcel.writeString(this.id);
        parcel.writeInt(this.authType);
        parcel.writeString(this.mobile);
        parcel.writeString(this.avatar);
        parcel.writeInt(this.balance);
        parcel.writeString(this.birthday);
        parcel.writeString(this.cover);
        parcel.writeString(this.name);
        parcel.writeString(this.intro);
        parcel.writeInt(this.gender);
        parcel.writeString(this.stateCode);
        parcel.writeString(this.stateName);
        parcel.writeString(this.provinceCode);
        parcel.writeString(this.provinceName);
        parcel.writeString(this.cityCode);
        parcel.writeString(this.cityName);
        parcel.writeString(this.countyCode);
        parcel.writeString(this.countyName);
        parcel.writeInt(this.numMediacontent);
        parcel.writeInt(this.numFollow);
        parcel.writeInt(this.numFans);
        parcel.writeInt(this.useableFever);
        parcel.writeInt(this.totalReceived);
        parcel.writeInt(this.totalPresent);
        parcel.writeInt(this.totalExchange);
        parcel.writeString(this.openId);
        parcel.writeString(this.lastLoginDate);
        parcel.writeString(this.lastSigninDate);
        parcel.writeString(this.createDate);
        parcel.writeString(this.updateDate);
        parcel.writeString(this.createBy);
        parcel.writeString(this.updateBy);
        parcel.writeString(this.remarks);
        parcel.writeInt(this.status);
        parcel.writeString(this.delFlag);
        parcel.writeString(this.token);
        parcel.writeInt(this.isMobileAuth);
        parcel.writeInt(this.isOpenMyfever);
        parcel.writeInt(this.followStatus);
        parcel.writeString(this.explainRemark);
        parcel.writeString(this.recommendReason);
        parcel.writeInt(this.isFirstRegist);
        parcel.writeInt(this.isMaster);
        // isChoose is packed as a byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.isChoose ? 1 : 0));
        parcel.writeInt(this.dayMission);
        // isOpenDownload is written last, matching its last read in the Parcel constructor.
        parcel.writeInt(this.isOpenDownload);
    }

    public UserInfo(Parcel in) {
        // Reads mirror writeToParcel one for one; reading out of order would shift every later
        // value into the wrong field.
        this.newUserFeverNum = in.readInt();
        this.id = in.readString();
        this.authType = in.readInt();
        this.mobile = in.readString();
        this.avatar = in.readString();
        this.balance = in.readInt();
        this.birthday = in.readString();
        this.cover = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.gender = in.readInt();
        this.stateCode = in.readString();
        this.stateName = in.readString();
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.countyCode = in.readString();
        this.countyName = in.readString();
        this.numMediacontent = in.readInt();
        this.numFollow = in.readInt();
        this.numFans = in.readInt();
        this.useableFever = in.readInt();
        this.totalReceived = in.readInt();
        this.totalPresent = in.readInt();
        this.totalExchange = in.readInt();
        this.openId = in.readString();
        this.lastLoginDate = in.readString();
        this.lastSigninDate = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.createBy = in.readString();
        this.updateBy = in.readString();
        this.remarks = in.readString();
        this.status = in.readInt();
        this.delFlag = in.readString();
        this.token = in.readString();
        this.isMobileAuth = in.readInt();
        this.isOpenMyfever = in.readInt();
        this.followStatus = in.readInt();
        this.explainRemark = in.readString();
        this.recommendReason = in.readString();
        this.isFirstRegist = in.readInt();
        this.isMaster = in.readInt();
        // Any nonzero byte becomes true.
        this.isChoose = in.readByte() != 0;
        this.dayMission = in.readInt();
        this.isOpenDownload=in.readInt();
    }

    /**
     * The framework calls createFromParcel to rebuild one user and newArray to size an array of
     * them.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
