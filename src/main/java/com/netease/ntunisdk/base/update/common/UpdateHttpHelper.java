package com.netease.ntunisdk.base.update.common;

import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public final class UpdateHttpHelper {
    public static JSONObject fetchJson(String str) throws IOException {
        return (JSONObject) NetUtil.doHttpReq(str, null, "GET", null, new JsonStreamDealer());
    }

    /**
     * The dealer writes the body to the given path, and its Boolean result is unboxed here.
     */
    public static boolean downloadFile(String str, String str2) throws IOException {
        return ((Boolean) NetUtil.doHttpReq(str, null, "GET", null, new FileDownloadDealer(str2))).booleanValue();
    }
}
