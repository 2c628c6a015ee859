/*
 * Holds one posted item with its author, location, counters and the viewer's like, favorite and
 * follow states, plus client-side playback and selection flags. It passes between Android
 * components as a Parcelable: writeToParcel emits the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. The reads recurse into originalMc and hand
 * friendFeverList to UserInfo. Equality rests on id and content, and hashCode on content alone.
 * The comment list and the two scroll fields stay outside the Parcel.
 */
package com.garrino.makers.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

public class MCModel implements Parcelable {
    /**
     * A nested model of the same type, parcelled recursively, so a chain of originals is written
     * and rebuilt depth-first; null is allowed at any depth.
     */
    public MCModel originalMc;
    public int originalMcId;
    public String record;
    public String relatedAtUsers;
    public String relatedBgMusic;
    public String relatedTopics;
    public int tag;
    public String tagContent;
    public String topicLabel;
    //MC ID
    public int id;
    //MC类型 1:默认(视频) 2:语音 3:文字 4:图片
    public int type;
    //关注状态 0:未关注;1:已关注
    public int followStatus;
    //朋友送出金币的用户列表 包含 [userId	用户id;name	用户昵称;avatar	用户头像]
    public List<UserInfo> friendFeverList;
    public int friendFeverTotal;
    //用户头像
    public String issuerAvatar;
    //用户昵称
    public String issuerName;
    //发布者用户id
    public String issuerId;
    //点踩状态 0:否;1:是
    public int notlikeStatus;
    //举报数量
    public int numReport;
    //输出图片
    public String cover;
    //视频地址
    public String media;
    //视频说明
    public String content;
    public String createDate;
    public int heat;
    public int issueType;
    //地址位置
    public String locAddress;
    //地址位置城市名称
    public String locCityName;
    //地址位置县名称
    public String locCountyName;
    //纬度
    public String locLatitude;
    //经度
    public String locLongitude;
    //地址位置省名称
    public String locProvinceName;
    //地址位置州名称
    public String locStateName;
    //评论数量
    public int numComment;
    //收藏数量
    public int numFavorite;
    //赞数量
    public int numLike;
    //转发数量
    public int numForward;
    //金币被送次数
    public int numFever;
    //踩数量
    public int numNotlike;
    //收藏状态 0:未收藏 1:已收藏
    public int favoriteStatus;
    //金币送出状态 0:未送出 1:已送出
    public int feverStatus;
    //赞状态 0:否 1:是
    public int likeStatus;
    //大咖等级 0:非大咖用户 1:大咖用户
    public int isMaster;

    public int isRecommendMc;
    /**
     * These UI flags are parcelled as bytes, so a copy rebuilt from a Parcel keeps the sender's
     * playing, mute, beginning, recording and selection state.
     */
    public boolean isVideoPlaying = false;
    public boolean isVideoMute=false;
    public boolean isVideoBeginning=false;
    public boolean isRecording=false;
    public boolean isChoose=false;
    /**
     * Not written to the Parcel; a model rebuilt from a Parcel has commentList null.
     */
    public  List<CommentListBean> commentList;
    public float scale;
    // Horizontal scroll of the recommended-user strip; UI state only, not parcelled.
    public int scrollPosition;
    public int scrollOffset;
    //下载所需要
    public int index;
    //是否开启下载
    public int isOpenDownload;
    //保存转发蒙板编辑内容
    public String edittextContent;
    /**
     * Two models are equal when both id and content match. An argument that is not an MCModel
     * is never equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // A null argument also yields false, because instanceof is false for null.
        if (!(obj instanceof MCModel)) return false;
        MCModel mcModel = (MCModel) obj;
        // content is compared null-safely: two null contents match, and one null does not.
        // Example: id 5 with "hi" equals id 5 with "hi" but not id 6 with "hi".
        return this.id==mcModel.id&&(this.content == null ? mcModel.content == null : this.content.equals(mcModel.content));
    }

    @Override
    public int hashCode() {
        // Hashes content only and leaves id out. This still agrees with equals, because equal
        // models share content. Models with the same content but different ids get the same hash,
        // and a null content hashes to 0.
        return this.content == null ? 0 : this.content.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the layout. The Parcel constructor must read the same types in this
        // exact sequence, and adding, removing or reordering a field on one side only misaligns
        // every read after it.
        dest.writeInt(this.isRecommendMc);
        dest.writeInt(this.isMaster);
        dest.writeString(this.content);
        dest.writeString(this.cover);
        dest.writeString(this.createDate);
        dest.writeInt(this.favoriteStatus);
        dest.writeInt(this.feverStatus);
        // Each element is written by UserInfo's own parcelling, and a null list is written as a
        // null marker.
        dest.writeTypedList(this.friendFeverList);
        dest.writeInt(this.friendFeverTotal);
        dest.writeInt(this.heat);
        dest.writeInt(this.id);
        dest.writeInt(this.issueType);
        dest.writeString(this.issuerAvatar);
        dest.writeString(this.issuerId);
        dest.writeString(this.issuerName);
        dest.writeInt(this.likeStatus);
        dest.writeString(this.locAddress);
        dest.writeString(this.locCityName);
        dest.writeString(this.locCountyName);
        dest.writeString(this.locLatitude);
        dest.writeString(this.locLongitude);
        dest.writeString(this.locProvinceName);
        dest.writeString(this.locStateName);
        dest.writeString(this.media);
        dest.writeInt(this.notlikeStatus);
        dest.writeInt(this.numComment);
        dest.writeInt(this.numFavorite);
        dest.writeInt(this.numFever);
        dest.writeInt(this.numForward);
        dest.writeInt(this.numLike);
        dest.writeInt(this.numNotlike);
        dest.writeInt(this.numReport);
        // Writes the nested original recursively with the same flags; a null originalMc is written
        // as null and read back as null.
        dest.writeParcelable(this.originalMc, flags);
        dest.writeInt(this.originalMcId);
        dest.writeString(this.record);
        dest.writeString(this.relatedAtUsers);
        dest.writeString(this.relatedBgMusic);
        dest.writeString(this.relatedTopics);
        dest.writeInt(this.tag);
        dest.writeString(this.tagContent);
        dest.writeString(this.topicLabel);
        dest.writeInt(this.type);
        // Each boolean is stored as one byte, 1 or 0, and the reader turns any non-zero byte back
        // into true.
        dest.writeByte(this.isVideoPlaying ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoMute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoBeginning ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecording ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.scale);
        dest.writeInt(this.index);
        dest.writeInt(this.followStatus);
        dest.writeInt(this.isOpenDownload);
        dest.writeString(this.edittextContent);
    }

    /**
     * Builds an empty model to be filled field by field; every field keeps its Java default.
     */
    public MCModel() {
    }

    /**
     * Mirrors writeToParcel step for step, so the two must change together.
     */
    public MCModel(Parcel in) {
        this.isRecommendMc = in.readInt();
        this.isMaster = in.readInt();
        this.content = in.readString();
        this.cover = in.readString();
        this.createDate = in.readString();
        this.favoriteStatus = in.readInt();
        this.feverStatus = in.readInt();
        // Rebuilds the list through UserInfo.CREATOR, so UserInfo's own read and write orders must
        // agree as well.
        this.friendFeverList = in.createTypedArrayList(UserInfo.CREATOR);
        this.friendFeverTotal = in.readInt();
        this.heat = in.readInt();
        this.id = in.readInt();
        this.issueType = in.readInt();
        this.issuerAvatar = in.readString();
        this.issuerId = in.readString();
        this.issuerName = in.readString();
        this.likeStatus = in.readInt();
        this.locAddress = in.readString();
        this.locCityName = in.readString();
        this.locCountyName = in.readString();
        this.locLatitude = in.readString();
        this.locLongitude = in.readString();
        this.locProvinceName = in.readString();
        this.locStateName = in.readString();
        this.media = in.readString();
        this.notlikeStatus = in.readInt();
        this.numComment = in.readInt();
        this.numFavorite = in.readInt();
        this.numFever = in.readInt();
        this.numForward = in.readInt();
        this.numLike = in.readInt();
        this.numNotlike = in.readInt();
        this.numReport = in.readInt();
        // Uses this class's loader to resolve the nested MCModel's creator.
        this.originalMc = in.readParcelable(MCModel.class.getClassLoader());
        this.originalMcId = in.readInt();
        this.record = in.readString();
        this.relatedAtUsers = in.readString();
        this.relatedBgMusic = in.readString();
        this.relatedTopics = in.readString();
        this.tag = in.readInt();
        this.tagContent = in.readString();
        this.topicLabel = in.readString();
        this.type = in.readInt();
        this.isVideoPlaying = in.readByte() != 0;
        this.isVideoMute = in.readByte() != 0;
        this.isVideoBeginning = in.readByte() != 0;
        this.isRecording = in.readByte() != 0;
        this.isChoose = in.readByte() != 0;
        this.scale = in.readFloat();
        this.index = in.readInt();
        this.followStatus = in.readInt();
        this.isOpenDownload = in.readInt();
        this.edittextContent = in.readString();
    }

    /**
     * Lets Android recreate single models and arrays from a Parcel; newArray returns an array of
     * the given size filled with nulls.
     */
    public static final Creator<MCModel> CREATOR = new Creator<MCModel>() {
        @Override
        public MCModel createFromParcel(Parcel source) {
            return new MCModel(source);
        }

        @Override
        public MCModel[] newArray(int size) {
            return new MCModel[size];
        }
    };

    /**
     * A plain name-and-comment pair that does not implement Parcelable.
     */
    public static class CommentListBean {
        public String name;
        public String comment;

        public CommentListBean(String name, String comment) {
            this.name = name;
            this.comment = comment;
        }
    }
}
