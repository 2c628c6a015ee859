/*
 * Describes a topic with its counters, flags and related lists, and lets it travel between Android
 * components through Parcel. writeToParcel writes a fixed set of fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. Equality uses id and
 * content, while hashing uses content only, so equal topics always hash alike.
 */
package com.garrino.makers.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

public class TopicModel implements Parcelable{
    public List<UserInfo> lastUserList;
    public String content;
    public String cover;
    public String createDate;
    public String explainRemark;
    public int followStatus;
    public String hotSetupDate;
    public String id;
    public int isHot;
    public String issuerId;
    public int newTopicId;
    public int numComment;
    public int numFollow;
    public int numLike;
    public int numMediacontent;
    public int numNotlike;
    public int numParticipation;
    public int type;
    public boolean isChoose=false;
    public String createBy;
    public String updateDate;
    public String updateBy;
    public String remarks;
    public int status;
    public String delFlag;
    public String lastMcDate;
    public List<MCModel> mcList;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Null and non-TopicModel arguments are never equal; otherwise both id and content must
        // match.
        if (!(obj instanceof TopicModel)) return false;
        TopicModel topicModel= (TopicModel) obj;
        return id.equals(topicModel.id)&&content.equals(topicModel.content);
    }

    @Override
    public int hashCode() {
        // Hashing on content alone stays in step with equals, since two equal topics share
        // content; topics that differ only by id land in the same bucket.
        return  content.hashCode() ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only these eighteen fields are written; the lists and fields such as createBy, status or
        // lastMcDate are not, so a copy rebuilt from a Parcel keeps their defaults (null or 0).
        parcel.writeString(this.content);
        parcel.writeString(this.cover);
        parcel.writeString(this.createDate);
        parcel.writeString(this.explainRemark);
        parcel.writeInt(this.followStatus);
        parcel.writeString(this.hotSetupDate);
        parcel.writeString(this.id);
        parcel.writeInt(this.isHot);
        parcel.writeString(this.issuerId);
        parcel.writeInt(this.newTopicId);
        parcel.writeInt(this.numComment);
        parcel.writeInt(this.numFollow);
        parcel.writeInt(this.numLike);
        parcel.writeInt(this.numMediacontent);
        parcel.writeInt(this.numNotlike);
        parcel.writeInt(this.numParticipation);
        parcel.writeInt(this.type);
        // isChoose goes out as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.isChoose ? 1 : 0));
    }

    public TopicModel() {
    }

    public TopicModel(Parcel in) {
        // Reads must follow the write order exactly; swapping two lines shifts every later value
        // into the wrong field.
        this.content = in.readString();
        this.cover = in.readString();
        this.createDate = in.readString();
        this.explainRemark = in.readString();
        this.followStatus = in.readInt();
        this.hotSetupDate = in.readString();
        this.id = in.readString();
        this.isHot = in.readInt();
        this.issuerId = in.readString();
        this.newTopicId = in.readInt();
        this.numComment = in.readInt();
        this.numFollow = in.readInt();
        this.numLike = in.readInt();
        this.numMediacontent = in.readInt();
        this.numNotlike = in.readInt();
        this.numParticipation = in.readInt();
        this.type = in.readInt();
        // Any nonzero byte is read as true.
        this.isChoose = in.readByte() != 0;
    }

    /**
     * Android looks up this static field to rebuild TopicModel instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TopicModel> CREATOR = new Parcelable.Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel source) {
            return new TopicModel(source);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };
}
