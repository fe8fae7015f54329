package com.welratix.mingqu.tool.file;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存目录大小统计与清理。
 */
public class FileCacheUtils {

    /** Total bytes of the files under a folder (or of one file); 0 when it does not exist. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /** Bytes as text in B, KB, MB or GB with two decimals, e.g. 1536 -> "1.50KB". */
    public static String getFormatSize(long bytes) {
        double size = bytes;
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) return (long) size + units[0];
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /** Deletes everything under the path; the folder itself too when deleteThisPath is true. */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.isEmpty()) return;
        File file = new File(filePath);
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleteFolderFile(child.getAbsolutePath(), true);
        }
        if (deleteThisPath || !file.isDirectory()) file.delete();
    }
}
