package com.netease.unisdk.gmbridge5.imgupload;

import android.net.Uri;

import com.netease.unisdk.gmbridge5.log.NgLog;

/**
 * An image upload the GM page asked for: the intercepted csa/upload/image URL is the upload
 * address, its callback parameter the page's function that hears the result.
 */
public class UploadInfo {
    public String url;
    public String callback;

    public static UploadInfo obtain(String url) {
        UploadInfo info = new UploadInfo();
        info.url = url;
        info.callback = getQueryParameter(url, "callback");
        return info;
    }

    /**
     * The decoded query parameter, or null when the URL has none of that name or no query.
     */
    public static String getQueryParameter(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            NgLog.e("gm_bridge", "getQueryParameter Exception : " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return "UploadInfo{url=" + url + ", callback=" + callback + "}";
    }
}
