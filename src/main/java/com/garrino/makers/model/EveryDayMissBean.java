package com.garrino.makers.model;

public class EveryDayMissBean {
    public String summary;
    public String pic;
    /**
     * Only 1 and 2 are listed values. The int default 0 matches neither.
     */
    public int isAccomplishMission;//int	每日任务完成状态	1=未完成(发布视频);2=已完成
    public String name;//String	每日任务名称
    public int id;//int	每日任务id
    public int feverNum;//int	金币数量
}
