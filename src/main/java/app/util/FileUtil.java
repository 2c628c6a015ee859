/*
 * Hands out new file paths under per-purpose subfolders of the makers folder on external storage,
 * and starts the system crop activity. Every path getter goes through newFilePath, which creates
 * the folder when missing and builds the name from the current second and a running counter. The
 * crop helpers pick an input Uri that fits the Android version and send the result to a file Uri,
 * returned through the caller's requestCode.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地文件路径。所有文件都放在外部存储的 makers 目录下（与安装包下载目录相同），按用途分子目录；
 * 每次调用返回一个新的文件名，目录不存在时先创建。
 */
public class FileUtil {

    public static final String ROOT_DIR = "makers";
    public static final String IMAGE_DIR = "image";
    public static final String PHOTO_DIR = "photo";
    public static final String VIDEO_DIR = "video";
    public static final String MUSIC_DIR = "music";
    public static final String RECORD_DIR = "record";
    public static final String DOWNLOAD_DIR = "download";

    /** 同一毫秒内的多次调用靠它区分文件名。 */
    public static int sequence = 0;

    public static File getRootDir() {
        return new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
    }

    /**
     * dir 子目录下一个新文件的完整路径，如 ".../makers/image/IMG_20210308_101530_3.jpg"。
     */
    public static synchronized String newFilePath(String dir, String prefix, String suffix) {
        // The method is synchronized, so concurrent callers get distinct counter values; the
        // counter never resets, so names differ even within one second.
        File folder = new File(getRootDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Name layout: prefix, yyyyMMdd_HHmmss time, underscore, counter, suffix; for example,
        // prefix IMG_ with counter 3 ends in _3.jpg.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return new File(folder, prefix + time + "_" + (sequence++) + suffix).getAbsolutePath();
    }

    /** 裁剪、封面等图片。 */
    public static String createImagePath() {
        return newFilePath(IMAGE_DIR, "IMG_", ".jpg");
    }

    /** 相机拍照。 */
    public static String createPhotoPath() {
        return newFilePath(PHOTO_DIR, "PHOTO_", ".jpg");
    }

    /** 相机录像。 */
    public static String createVideoPath() {
        return newFilePath(VIDEO_DIR, "VID_", ".mp4");
    }

    /** 加了滤镜的图片。 */
    public static String newImagePath() {
        return newFilePath(IMAGE_DIR, "FILTER_", ".jpg");
    }

    /** 选图裁剪后保存的图片（完整路径）。 */
    public static String generateFileName() {
        return newFilePath(IMAGE_DIR, "CROP_", ".jpg");
    }

    /** 保存到相册的图片。 */
    public static String getPhotoPath() {
        return newFilePath(PHOTO_DIR, "MAKERS_", ".jpg");
    }

    /** 下载的背景音乐。 */
    public static String getMusicPath() {
        return newFilePath(MUSIC_DIR, "MUSIC_", ".mp3");
    }

    /** 编辑后生成的视频。 */
    public static String getOutputPath() {
        return newFilePath(VIDEO_DIR, "OUT_", ".mp4");
    }

    public static String getVideoDownloadPath() {
        return newFilePath(DOWNLOAD_DIR, "VID_", ".mp4");
    }

    public static String getImageDownloadPath() {
        return newFilePath(DOWNLOAD_DIR, "IMG_", ".jpg");
    }

    /** 录音（MPEG-4/AAC）。 */
    public static String getRecordFilePath() {
        return newFilePath(RECORD_DIR, "REC_", ".m4a");
    }

    public static boolean deleteFile(String path) {
        return FileDeleter.deleteFile(path);
    }

    /**
     * 打开系统裁剪（1:1），裁剪结果写到新的图片文件，返回该文件的 Uri；结果以 requestCode 返回。
     */
    public static Uri cropFromUri(Activity activity, Uri src, int requestCode) {
        // The output path is chosen before the crop starts; the caller keeps the returned Uri to
        // read the result.
        Uri output = Uri.fromFile(new File(createImagePath()));
        startCrop(activity, src, output, requestCode);
        return output;
    }

    /**
     * 裁剪本地图片 src，结果写到 dst；结果以 requestCode 返回。
     */
    public static void cropFromPath(Activity activity, String src, String dst, int requestCode) {
        File srcFile = new File(src);
        // From Android N, a file Uri handed to another app raises FileUriExposedException. The
        // input therefore goes through the app's FileProvider, whose authority is the package name
        // plus ".fileprovider".
        Uri input = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(srcFile)
                : FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", srcFile);
        startCrop(activity, input, Uri.fromFile(new File(dst)), requestCode);
    }

    public static void startCrop(Activity activity, Uri input, Uri output, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        // The grants let the crop app read the input Uri and write the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 1:1 aspect ratio, written at 400 x 400 px.
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // With return-data false, the crop app writes to EXTRA_OUTPUT instead of returning a
        // bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
