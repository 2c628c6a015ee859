package com.garrino.makers.model;

import java.io.Serializable;

/**
 * Serializable, so any new field must be serializable too. numUsage is a String, not an int, so it
 * needs parsing before any arithmetic.
 */
public class MusicModel implements Serializable{
//    author	String	作者
//    id	String	音乐ID
//    isCopyright	int	是否版权	0:否;1:是
//    createDate	String	创建时间
//    typeId	String	音乐类型
//    duration	int	持续时间
//    name	String	音乐名称
//    uploaderId	String	上传者用户ID
//    numUsage	String	使用次数
//    url	String	URL地址
//    originalMusicId	String	原始音乐ID



    public String author;
    public String id;
    public int isCopyright;
    public String createDate;
    public String typeId;
    public int duration;
    public String name;
    public String uploaderId;
    public String numUsage;
    public String url;
    public String originalMusicId;
    /**
     * Selection state, false on each new instance.
     */
    public boolean isChoose=false;
}
