package net.evnotro.xmzj.utils;

import java.io.File;

public class FileUtils {

    /**
     * The last part of a path; null for a null path.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * In bytes; 0 for a null path or a missing file.
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
