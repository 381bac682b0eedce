package com.drateno.analytics.adapters.inhouse.util;

import java.io.File;

public class FileUtils {

    /** Size of the folder and all below it, in whole megabytes. */
    public static long getFolderSize(File folder) {
        // Integer division rounds down. For example, 1.9 MB gives 1, and anything under 1 MB gives
        // 0.
        return bytes(folder) / (1024 * 1024);
    }

    private static long bytes(File file) {
        File[] children = file.listFiles();
        // Null here means a plain file or an unlistable entry, which counts by its length.
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += bytes(child);
        }
        return total;
    }
}
