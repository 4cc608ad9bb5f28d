package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.SdkContext;

public class GoogleScopeConfig {
    public static boolean shouldRequestEmail() {
        return SdkContext.getInstance().getConfig().isGoogleEmailRequested();
    }
}
