/*
 * Issues GET requests through NetUtil.doHttpReq and hands the body either to JsonStreamDealer to
 * parse it or to FileDownloadDealer to save it at filePath.
 */
package com.netease.ntunisdk.base.update.common;

import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.IOException;

import org.json.JSONObject;

public final class UpdateHttpHelper {
    public static JSONObject fetchJson(String url) throws IOException {
        return (JSONObject) NetUtil.doHttpReq(url, null, "GET", null, new JsonStreamDealer());
    }

    public static boolean downloadFile(String url, String filePath) throws IOException {
        // The cast matches the Boolean that FileDownloadDealer.process returns.
        return (Boolean) NetUtil.doHttpReq(url, null, "GET", null, new FileDownloadDealer(filePath));
    }
}
