/*
 * Measures and empties the app's cache folders. getTotalCacheSize adds up getFolderSize for the
 * internal cache dir, plus the external one while external storage is mounted, and turns the byte
 * count into text with getFormatSize. clearAllCache passes the same folders to deleteDir. Both
 * recursive helpers treat a null folder, or one whose listing returns null, as empty.
 */
package com.pelvario.meetapps.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache (internal and external cache dirs): its size and clearing it.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache dir counts only while external storage reports mounted; otherwise the
        // total is the internal cache alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's children are emptied first because File.delete returns false on a
                // non-empty folder. The result of delete is not checked, so a file that cannot be
                // removed is passed over.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * For example 0 gives "0.00KB", 1536 gives "1.50KB", 3 MB gives "3.00MB".
     */
    static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1024) {
            // Locale.US keeps the decimal separator a dot whatever the device locale is.
            return String.format(java.util.Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(java.util.Locale.US, "%.2fMB", mb);
        }
        return String.format(java.util.Locale.US, "%.2fGB", mb / 1024);
    }
}
