package com.netease.unisdk.gmbridge5.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Collects the plain device facts of DeviceInfo.
 */
public class DeviceUtil {

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.model = Build.MODEL;
        info.systemVersion = Build.VERSION.RELEASE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.screenWidth = dm.widthPixels;
        info.screenHeight = dm.heightPixels;
        info.networkType = getNetworkType(context);
        info.packageName = context.getPackageName();
        try {
            info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.appVersion = "";
        }
        return info;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return network.getTypeName();
        }
    }
}
