/*
 * Reports and clears the app's internal cache directory: the size is summed by recursing through
 * its folders, and clearing deletes each entry children first while keeping the cache directory
 * itself.
 */
package tordaro.msunsoft.com.service.Utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理：应用的缓存目录（图片缓存也在这里）。
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // Under 1 MiB the size is shown in whole kilobytes rounded down, e.g. 5000 bytes gives
        // "4KB"; otherwise megabytes with two decimals, e.g. 1536000 bytes gives "1.46MB".
        if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    /** 删除缓存目录下的全部内容，目录本身保留 */
    public static void cleanInternalCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteFile(files[i]);
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file, so the file's own length is counted.
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteFile(files[i]);
        }
        // Children are deleted first because a folder can only be deleted once empty; a failed
        // delete is ignored.
        file.delete();
    }
}
