/*
 * Makes a directory under external storage and returns its absolute path. The path is returned
 * whatever mkdirs reports, including when the directory already existed.
 */
package com.dorderex.android.common;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * 在外部存储下创建目录，返回其路径
     */
    public static String createTempFileDir(String dir) {
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        file.mkdirs();
        return file.getAbsolutePath();
    }
}
