/*
 * Sums and deletes the app's cache directories, the internal one in every case and the external
 * one only while storage is mounted, and formats the total as a short size string. Both walks
 * recurse through subfolders.
 */
package com.dalmezo.aiclass.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部 cache 目录和外部 cache 目录）的大小和清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) throws Exception {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles() returns null for an unreadable folder, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录里的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete() fails on a non-empty directory;
                // failed deletions are silently skipped.
                deleteDir(child);
                child.delete();
            }
        }
    }

    /**
     * 0 为 "0M"，其余按 B / K / M / G 显示
     */
    private static String getFormatSize(long size) {
        if (size == 0) {
            return "0M";
        }
        // Example: 1536 bytes gives "1.50K" and 3,145,728 bytes gives "3.00M"; Locale.US keeps a
        // dot as the decimal sign.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fK", size / 1024.0);
        }
        // 1024 * 1024 * 1024 still fits in an int, so this comparison does not overflow; anything
        // from that size up is shown in G.
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fM", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2fG", size / 1024.0 / 1024.0 / 1024.0);
    }
}
