package com.netease.unisdk.gmbridge5.provider;

import android.support.v4.content.FileProvider;

/**
 * The GM bridge's own FileProvider (authority &lt;package&gt;.gmbridge.fileprovider), so the camera
 * app can write the photo into the folder of FileUtil.getImgSavePath.
 */
public class GmFileProvider extends FileProvider {
}
