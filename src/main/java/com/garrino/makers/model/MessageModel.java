package com.garrino.makers.model;

/**
 * Message of several kinds; type picks which field group is filled. The fields are described in
 * the block below.
 */
public class MessageModel {
    public String atmeContent;//String	
    public String atmeUserAvatar;//String	
    public String atmeUserId;//String	
    public String atmeUserName;//String	
    public String comment;//String	
    public String commentUserAvatar;//String	
    public String commentUserId;//String	
    public String commentUserName;//String	
    public String createDate;//String	
    public String feverGoodsType;//String	
    public int feverNumber;//int	
    public String feverPic;//String	
    public String feverSpuId;//String	
    public String feverUserAvatar;//String	
    public String feverUserId;//String	
    /**
     * 0 means not a master user and 1 means a master user. A missing value reads as 0.
     */
    public int feverUserIsMaster;//int是否大咖	0:未大咖;1:是大咖
    public String feverUserName;//String	
    /**
     * Meaning depends on gotoType: a user id when gotoType is 1, an MC id when it is 2.
     */
    public String gotoId;//String	
    public String gotoType;//String	
    public int id;//int	
    public int isRead;//int	
    public String pic;//String
    public String body;//String	系统消息专用字段,正文(含<与>时为HTML)
    public String record;//String	
    public String relatedAtUsers;//String	
    public String relatedCommentId;//String	
    /**
     * A full MCModel nested inside the message, and may be null.
     */
    public MCModel relatedMc;//Object	
    public String relatedMcCover;//String	
    public int relatedMcId;//int	
    public String summary;//String	
    public String title;//String	
    /**
     * 1 comment on an MC, 2 gift, 3 @ mention, 4 reply to a comment, 5 follow, 6 system message.
     * An int default of 0 matches none of these.
     */
    public int type;//int	消息类型 1=评论MC;2=送礼物;3=被@的通知;4=评论评论;5=被关注通知;6=系统消息
    public String userId;//String
    public UserInfo fans;
    /**
     * Not among the fields in the block below. Defaults to false.
     */
    public boolean isRecording=false;
/**
 * atmeContent	String	消息内容
 atmeUserAvatar	String	@人的头像
 atmeUserId	String	@人用户id
 atmeUserName	String	@人的昵称
 comment	String	
 commentUserAvatar	String	评论人头像
 commentUserId	String	评论人id
 commentUserName	String	评论人昵称
 createDate	String	消息类型为5时,赞的时间
 feverGoodsType	String	
 feverNumber	int	
 feverPic	String	
 feverSpuId	String	
 feverUserAvatar	String	送礼人头像
 feverUserId	String	送礼人用户id
 feverUserName	String	送礼人的昵称
 gotoId	String	跳转的id,通知id,gotoType为1为userid,为2时为MC id
 gotoType	String	消息跳转的类型
 id	int	
 pic	String	系统消息专用字段
 record	String	语音地址
 relatedAtUsers	String	关联@人
 relatedCommentId	String	父评论id,自己的评论parentId
 relatedMc	Object	关联MC
 relatedMcCover	String	关联MC的封面
 relatedMcId	int	关联MC id,这里要注意,评论给关联的MC,或者评论评论都有关联mcid
 summary	String	系统消息专用字段
 title	String	消息标题
 type	int	消息类型 1=评论MC;2=送礼物;3=被@的通知;4=评论评论;5=被关注通知;6=系统消息
 userId	String
 */

}
