/*
 * Static helpers for facts about the running app and device. JSON lookup and the online check
 * delegate to shared utilities, and version name, version code and label come from the
 * PackageManager entry of the app's own package. The rest format byte counts, start an APK install
 * and read the progress of a DownloadManager entry.
 */
package com.dorderex.sdk.update.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.dorderex.android.common.JsonUtils;
import com.dorderex.android.common.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppInfoUtils {

    public static String getJsonValue(String json, String key) {
        return JsonUtils.getJsonValueByKey(json, key);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Util.isOnline(context);
    }

    /**
     * A NameNotFoundException is rethrown as an unchecked IllegalStateException, so both version
     * getters throw instead of returning null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Human readable size, e.g. "1.5 MB".
     */
    public static String formatSize(long size) {
        // Sizes under 1024 keep whole bytes with no decimal, e.g. 512 gives "512 B".
        if (size < 1024)
            return size + " B";
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or GB is reached: 1572864 becomes 1536.0
        // KB, then 1.5 MB; anything from 1024 GB up stays in GB.
        for (; value >= 1024 && i < units.length - 1; i++)
            value /= 1024;
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1f %s", value, units[i]);
    }

    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed when the context is not an Activity; the read grant lets the
        // installer open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Status, bytes so far ("progress") and total size of a download; empty when it is unknown.
     */
    public static Map<String, Integer> queryDownload(DownloadManager manager, long id) {
        Map<String, Integer> map = new HashMap<>();
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            // An unknown id gives no row, so the map comes back empty and callers must handle
            // absent keys.
            if (cursor.moveToFirst()) {
                map.put("status", cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                map.put("progress", (int) cursor.getLong(
                        cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                map.put("total", (int) cursor.getLong(
                        cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
            }
        } finally {
            // finally closes the cursor even when a column lookup throws.
            cursor.close();
        }
        return map;
    }

}
