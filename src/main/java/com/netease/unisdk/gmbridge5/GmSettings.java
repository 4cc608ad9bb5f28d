/*
 * Holds the bridge version string and a mutable, globally shared screen orientation setting.
 */
package com.netease.unisdk.gmbridge5;

import android.content.res.Configuration;

public class GmSettings {

    public static final String VERSION = "4.8.6";

    // 屏幕方向，取 Configuration.ORIENTATION_* 的值
    public static int ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
}
