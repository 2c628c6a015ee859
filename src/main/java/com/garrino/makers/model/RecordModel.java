/*
 * Plain data holder for a recording: name, ids, playback url and duration.
 */
package com.garrino.makers.model;

public class RecordModel {
    public String name;
    public String id;//录制文件名（用户区分是否同一段音频）
    public String url;//播放链接
    public String originalId;//原声id
    public int duration;//时长

}
