/*
 * Totals the byte size of a directory tree and formats it with 1024-based units. It also deletes
 * the entries directly inside a directory.
 */
package com.mirora.Utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算和清除
 */
public class DataCleanManager {

    // 文件夹大小，格式化为“0.0Byte”“12.35KB”“1.20MB”等
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    // 删除文件夹下的文件
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only direct children are deleted; File.delete leaves a non-empty subdirectory in
            // place.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or an unreadable folder, so the length of
            // the File itself is counted.
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        if (size < 1024) {
            // size is a double, so 512 bytes prints as "512.0Byte".
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Starting at -1 makes i the index of the last division. For 1536 bytes there is one
        // division to 1.5 and i becomes 0, giving "1.50KB". TB is the largest unit.
        int i = -1;
        while (size >= 1024 && i < units.length - 1) {
            size = size / 1024;
            i++;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
