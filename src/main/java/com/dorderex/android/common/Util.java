/*
 * Static helpers shared by the pay code: network and locale checks, a device identifier with
 * several fallbacks, permission and feature checks, turning an implicit service intent into an
 * explicit one, and an MD5 hex digest of an id and a sku. The only state is one random id, made
 * when the class loads, which getDeviceId returns when no system or hardware id is usable.
 */
package com.dorderex.android.common;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Util {
    // 无可用设备号时的随机 UUID，每个进程只生成一次
    private static final String RANDOM_ID = UUID.randomUUID().toString();

    /**
     * Returns false when no network is active, and also when the active one is not yet connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Joins language and country with a dash, so Chinese in China gives "zh-CN"; with no country
     * set the result ends in the dash, as in "en-".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceId(Context context) {
        // 1、android_id
        // 2、硬件序列号
        // 3、imei
        // 4、随机 UUID
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android id is rejected when it is empty or equals one of three fixed values; the
        // hardware serial is then tried, then the telephony device id, each used only if
        // non-empty.
        if (TextUtils.isEmpty(id) ||
                "9774d56d682e549c".equals(id) || "unknown".equals(id) || "000000000000000".equals(id)) {
            if (!TextUtils.isEmpty(Build.SERIAL)) {
                id = Build.SERIAL;
            } else {
                // The telephony id is read only when READ_PHONE_STATE is granted and the device
                // has telephony; otherwise, or when it comes back empty, RANDOM_ID is used, so the
                // result stays the same within a process but changes across restarts.
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                        && hasFeature(context, PackageManager.FEATURE_TELEPHONY)) {
                    TelephonyManager telephonyManager =
                            getSystemService(context, Context.TELEPHONY_SERVICE);
                    String deviceId = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        id = deviceId;
                    } else {
                        id = RANDOM_ID;
                    }
                } else {
                    id = RANDOM_ID;
                }
            }
        }
        return id;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static <T> T getSystemService(Context context, String serviceConstant) {
        // The cast is unchecked: T is taken from the caller's assignment, so asking for a service
        // under the wrong type fails with ClassCastException at that assignment, not here.
        return (T) context.getSystemService(serviceConstant);
    }

    /**
     * 根据intent 自动创建显式的intent
     *
     * @param implicitIntent 隐式意图
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent, String... pkg) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentServices(implicitIntent, 0);
        Intent explicitIntent = null;
        if (apps != null) {
            Log.d("current packageName = " + context.getPackageName());
            // Only the first resolved service whose package is this app's, or the first extra
            // package name, is used; further extra names are ignored, and null is returned when
            // nothing matches.
            for (ResolveInfo app : apps) {
                if (app.serviceInfo.packageName.equals(context.getPackageName())
                        || (pkg != null && pkg.length > 0 && app.serviceInfo.packageName.equals(pkg[0]))) {
                    Log.d("create intent...");
                    explicitIntent = getExplicitIntent(implicitIntent, app);
                    break;
                }
            }
        }
        return explicitIntent;

    }

    /**
     * 创建显式intent
     */
    private static Intent getExplicitIntent(Intent implicitIntent, ResolveInfo info) {
        // Get component info and create ComponentName
        String packageName = info.serviceInfo.packageName;
        // Copying the implicit intent keeps its action, data and extras; only the component is
        // added, naming the resolved service's package and class.
        String className = info.serviceInfo.name;
        Log.d("service packageName = " + packageName);
        ComponentName component = new ComponentName(packageName, className);
        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);
        // Set the component to be explicit
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Hashes imei + "#" + sku as UTF-8 and renders the 16 digest bytes as 32 lowercase hex chars;
     * a null argument is joined as the text "null". Returns the empty string if MD5 or UTF-8 is
     * unavailable.
     */
    public static String getMD5(String imei, String sku) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((imei + "#" + sku).getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // toHexString drops leading zeros, so a byte of 0x0a gives "a" and is padded to
                // "0a" to keep two chars per byte.
                if (Integer.toHexString(0xff & digest[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & digest[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & digest[i]));
                }
            }

            md5 = strBuf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return md5;
    }
}
