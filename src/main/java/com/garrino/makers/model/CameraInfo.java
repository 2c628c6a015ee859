package com.garrino.makers.model;

import java.util.List;

/**
 * One image or video of the device album. A folder entry is the folder's first file, with
 * folderCover, folderSize and fileList filled in by CameraMediaUtil.
 */
public class CameraInfo {
    public String filePath;
    public String folderPath;
    public String folderName;
    public String fileName;
    public String folderCover;
    //1:图片 0:视频
    public int fileType;
    public long date_time;
    //视频时长(毫秒)
    public long duration;
    public int folderSize;
    public List<CameraInfo> fileList;
    //在相册列表中的位置
    public int position;
    //是否选中,选中序号
    public boolean isSelected;
    public int selected_num;
    /**
     * True for files picked from the album; false for images handed back from the publish screen.
     */
    public boolean canDelete = true;

    public CameraInfo() {
    }

    public CameraInfo(String filePath, boolean canDelete) {
        this.filePath = filePath;
        this.canDelete = canDelete;
    }

    @Override
    public String toString() {
        return "CameraInfo{filePath='" + filePath + "', folderPath='" + folderPath + "', fileName='" + fileName
                + "', fileType=" + fileType + ", date_time=" + date_time + ", duration=" + duration + "}";
    }
}
