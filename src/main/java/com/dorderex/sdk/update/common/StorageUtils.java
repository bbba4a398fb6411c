package com.dorderex.sdk.update.common;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Makes the public download folder and removes an old file of that name in it.
     */
    public static void prepareDownloadFile(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR);
        dir.mkdirs();
        new File(dir, fileName).delete();
    }

}
