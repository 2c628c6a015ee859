/*
 * Represents a comment that can carry its own replies and can pass between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. subList is written and read recursively through the same CREATOR, so replies of replies
 * round-trip as well.
 */
package com.garrino.makers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.makers.json.MCCommentJson;

import java.util.List;

public class CommentModel implements Parcelable {
    public String avatar;
    public String name;
    public String comment;
    public String createDate;
    public int heat;
    public String id;
    public int levelType;
    public int likeStatus;
    public int numComment;
    public int numLike;
    public int parentId;
    public int relatedMcId;
    public String userId;
    public String relatedAtUsers;
    /**
     * 二级评论的当前页
     */
    public int currPage;
    public List<CommentModel> subList;
    /**
     * 二级评论的存储格式
     */
    public MCCommentJson.Content.Page subComment;

    /**
     * Any field added to writeToParcel must be read here at the same position; otherwise every
     * later read shifts and picks up the wrong value.
     */
    public CommentModel(Parcel in) {
        avatar = in.readString();
        name = in.readString();
        comment = in.readString();
        createDate = in.readString();
        heat = in.readInt();
        id = in.readString();
        levelType = in.readInt();
        likeStatus = in.readInt();
        numComment = in.readInt();
        numLike = in.readInt();
        parentId = in.readInt();
        relatedMcId = in.readInt();
        userId = in.readString();
        relatedAtUsers = in.readString();
        currPage = in.readInt();
        // A null subList goes out through writeTypedList as a null marker and comes back null
        // here, not as an empty list.
        subList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(comment);
        dest.writeString(createDate);
        dest.writeInt(heat);
        dest.writeString(id);
        dest.writeInt(levelType);
        dest.writeInt(likeStatus);
        dest.writeInt(numComment);
        dest.writeInt(numLike);
        dest.writeInt(parentId);
        dest.writeInt(relatedMcId);
        dest.writeString(userId);
        dest.writeString(relatedAtUsers);
        dest.writeInt(currPage);
        dest.writeTypedList(subList);
    }
}
