package com.netease.unisdk.gmbridge5.utils;

import android.content.Context;
import android.os.Environment;

import com.netease.unisdk.gmbridge5.log.NgLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files of the GM bridge (the token cache) and the path of a new camera photo.
 */
public class FileUtil {
    private static final String TAG = "gm_bridge";

    public static boolean writeFile(String path, String text, boolean append) {
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            NgLog.e(TAG, "writeFile Exception : " + e.getMessage());
            return false;
        }
    }

    public static String readFile(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        } catch (IOException e) {
            NgLog.e(TAG, "readFile Exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * A new .jpg path in the app's pictures folder, or null when there is none.
     */
    public static String getImgSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, "gm_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
