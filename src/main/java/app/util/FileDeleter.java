/*
 * Deletes one local file by path and reports whether it was removed.
 */
package app.util;

import java.io.File;

/**
 * 删除本地文件。空路径或不存在的文件什么也不做。
 */
public class FileDeleter {

    public static boolean deleteFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory, a missing path or a failed delete returns
        // false.
        return file.isFile() && file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }
}
