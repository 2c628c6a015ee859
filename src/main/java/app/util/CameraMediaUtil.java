/*
 * Queries the MediaStore for images and videos, keeping only files that are readable and
 * non-empty, in ascending DATE_ADDED order. The folder methods group those items by parent path.
 * The first item of each folder becomes the folder entry, which carries a count, a file list
 * including itself, and a cover. The per-folder lookups rebuild the grouping on every call and
 * return the matching folder's file list.
 */
package app.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garrino.makers.MyApplication;
import com.garrino.makers.model.CameraInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraMediaUtil {

	public final static String TAG = "CameraUtil";

	/** 相片列表,按添加时间从旧到新 */
	public static List<CameraInfo> getImages() {
		List<CameraInfo> list = new ArrayList<CameraInfo>();

		// Uses the application-wide instance, so no caller context is needed.
		ContentResolver cr = MyApplication.instance.getContentResolver();
		String[] imageColumns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };

		// Sorting by DATE_ADDED with no direction means ascending, oldest first.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, MediaStore.Images.Media.DATE_ADDED);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {

			CameraInfo fileItem = new CameraInfo();
			fileItem.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

			File file = new File(fileItem.filePath);
			boolean isReadable = file.canRead();
			long size = file.length();

			// File.length() is 0 for a missing file, so missing and empty files are both skipped.
			if (isReadable == false || size == 0) {
				continue;
			}

			fileItem.folderPath = file.getParentFile().getAbsolutePath();
			fileItem.folderName = file.getParentFile().getName();

			fileItem.fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
			fileItem.fileType = 1;

			// 时间超过10位时只取前10位
			long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
			// Values longer than ten digits keep only the first ten; for example 1700000000123
			// becomes 1700000000.
			if (Long.toString(time).length() > 10){
				fileItem.date_time = Long.parseLong(Long.toString(time).substring(0, 10));
			}else{
				fileItem.date_time = time;
			}

			list.add(fileItem);
		}
		cursor.close();

		return list;
	}

	/** 视频列表,按添加时间从旧到新 */
	public static List<CameraInfo> getVideos() {
		List<CameraInfo> list = new ArrayList<CameraInfo>();

		ContentResolver cr = MyApplication.instance.getContentResolver();
		String[] VideoColumns = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };

		// 开始查询
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoColumns, null, null, MediaStore.Video.Media.DATE_ADDED);
		if (cursor == null) {
			return list;
		}
		// In do/while, continue jumps to the condition, so skipped items still advance the cursor.
		if (cursor.moveToFirst()) {
			do {
				CameraInfo fileItem = new CameraInfo();
				fileItem.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				File file = new File(fileItem.filePath);
				boolean isReadable = file.canRead();
				long size = file.length();

				if (isReadable == false || size == 0) {
					continue;
				}

				fileItem.folderPath = file.getParentFile().getAbsolutePath();
				fileItem.folderName = file.getParentFile().getName();

				fileItem.fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				// Unlike images, video times are stored without the ten-digit trim.
				fileItem.date_time = cursor.getLong((cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));

				// 时长为负时按0处理
				long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

				if (duration < 0) {
					duration = 0;
				}

				fileItem.duration = duration;


				// Only names ending in lower-case ".mp4" are kept; other videos are still logged.
				if (fileItem.fileName != null && fileItem.fileName.endsWith(".mp4")) {
					list.add(fileItem);
				}
				Logger2.logDebug(TAG, "fileItem = " + fileItem.toString());
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/** 得到所有含媒体文件的文件夹列表 */
	public static List<CameraInfo> getAllFolders() {
		List<CameraInfo> allImages = getImages();
		List<CameraInfo> allVideos = getVideos();

		List<CameraInfo> folders = new ArrayList<CameraInfo>();
		List<String> folderNameContainer = new ArrayList<String>();
		for (CameraInfo file : allImages) {
			String folderPath = file.folderPath;
			if (folderNameContainer.contains(folderPath)) {
				int index = folderNameContainer.indexOf(folderPath);
				CameraInfo item = folders.get(index);
				item.folderSize++;
				item.folderCover = file.filePath; // 更新文件夹封面
				item.fileList.add(file);
			} else {
				folderNameContainer.add(folderPath);
				file.folderCover = file.filePath; // 文件夹封面
				file.folderSize++;
				file.fileList = new ArrayList<CameraInfo>();
				file.fileList.add(file);
				folders.add(file); // 文件夹第一张图片
			}
		}

		for (CameraInfo file : allVideos) {
			String folderPath = file.folderPath;
			if (folderNameContainer.contains(folderPath)) {
				int index = folderNameContainer.indexOf(folderPath);
				CameraInfo item = folders.get(index);
				item.folderSize++;
				item.folderCover = file.filePath; // 更新文件夹封面
				item.fileList.add(file);
			} else {
				folderNameContainer.add(folderPath);
				file.folderCover = file.filePath; // 文件夹封面
				file.folderSize++;
				file.fileList = new ArrayList<CameraInfo>();
				file.fileList.add(file);
				folders.add(file); // 文件夹第一个文件
			}
		}

		return folders;
	}

	/** 得到含照片的文件夹列表 */
	public static List<CameraInfo> getImageFolders() {
		List<CameraInfo> allImages = getImages();

		List<CameraInfo> folders = new ArrayList<CameraInfo>();
		List<String> folderNameContainer = new ArrayList<String>();
		for (CameraInfo file : allImages) {
			String folderName = file.folderPath;
			if (folderNameContainer.contains(folderName)) {
				int index = folderNameContainer.indexOf(folderName);
				CameraInfo item = folders.get(index);
				item.folderSize++;
				item.folderCover = file.filePath; // 更新文件夹封面
				item.fileList.add(file);
			} else {
				folderNameContainer.add(folderName);
				file.folderCover = file.filePath; // 文件夹封面
				file.folderSize++;
				file.fileList = new ArrayList<CameraInfo>();
				file.fileList.add(file);
				folders.add(file); // 文件夹第一张图片
			}
		}
		return folders;
	}

	/** 根据文件夹路径得到该文件夹内媒体列表 */
	public static List<CameraInfo> getMediaInFolder(String folderPath) {
		// An empty path returns null, while an unknown path returns an empty list.
		if (StringUtil.isEmpty(folderPath)) {
			return null;
		}

		List<CameraInfo> result = new ArrayList<CameraInfo>();
		List<CameraInfo> allFolders = getAllFolders();
		for (CameraInfo folder : allFolders) {
			// The list returned is the live fileList of a freshly built folder entry; when several
			// match, the last one wins.
			if (folder.folderPath.equals(folderPath)) {
				result = folder.fileList;
			}
		}
		return result;
	}

	/** 根据文件夹路径得到该文件夹内照片列表 */
	public static List<CameraInfo> getImagesInFolder(String folderPath) {
		if (StringUtil.isEmpty(folderPath)) {
			return null;
		}

		List<CameraInfo> result = new ArrayList<CameraInfo>();
		// Same lookup as getMediaInFolder, over images only.
		List<CameraInfo> allFolders = getImageFolders();
		for (CameraInfo folder : allFolders) {
			if (folder.folderPath.equals(folderPath)) {
				result = folder.fileList;
			}
		}
		return result;
	}

}
