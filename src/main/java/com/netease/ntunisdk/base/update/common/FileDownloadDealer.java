/*
 * Writes an HTTP response body to a local file for UpdateHttpHelper.downloadFile, as the stream
 * handler whose process result is a Boolean. In the mode the constructor selects, the file at
 * filePath is created or truncated and filled in 4096-byte chunks until end of stream. A resume
 * mode instead seeks to an offset kept per file path in the "download_cont_info" preferences and
 * records progress after every chunk.
 */
package com.netease.ntunisdk.base.update.common;

import android.text.format.DateUtils;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.json.JSONException;

final class FileDownloadDealer implements NetUtil.InputStreamDealer {
    private String filePath;
    private boolean resumeDownload;

    @Override
    public final Object process(InputStream inputStream) throws Exception {
        // The returned Boolean is true only when the stream was read to its end; in the default
        // mode a failed open, read or write gives false instead of an exception.
        return writeStream(inputStream);
    }

    public FileDownloadDealer(String filePath) {
        this.filePath = filePath;
        this.resumeDownload = false;
    }

    private Boolean writeStream(InputStream inputStream) throws IOException, JSONException {
        boolean success = false;
        byte[] buffer = new byte[4096];
        if (this.resumeDownload) {
            long lastTime = PreferenceStore.getLong("download_cont_info", this.filePath + "time");
            long offset = PreferenceStore.getLong("download_cont_info", this.filePath + "size");
            // a partial download older than one day starts over
            if (DateUtils.DAY_IN_MILLIS < System.currentTimeMillis() - lastTime) {
                offset = 0;
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(this.filePath, "rwd");
            randomAccessFile.seek(offset);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                offset += read;
                PreferenceStore.putLong("download_cont_info", this.filePath + "time", System.currentTimeMillis(), false);
                PreferenceStore.putLong("download_cont_info", this.filePath + "size", offset, true);
                UniSdkUtils.d("CommonUpdater", "download " + this.filePath + ":" + offset);
            }
            randomAccessFile.close();
            success = true;
            PreferenceStore.putLong("download_cont_info", this.filePath + "size", 0L, true);
        } else {
            // FileOutputStream replaces any existing content, and try-with-resources closes it
            // whether the loop ends normally or by an exception.
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.filePath)) {
                long written = 0;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    // written is the running byte total and is used only for the progress log; for
                    // example, reads of 4096 and then 1000 bytes log 4096 and then 5096.
                    written += read;
                    UniSdkUtils.d("CommonUpdater", "download " + this.filePath + ":" + written);
                }
                success = true;
            } catch (FileNotFoundException e) {
                UniSdkUtils.w("CommonUpdater", e + "");
            } catch (IOException e) {
                UniSdkUtils.w("CommonUpdater", e + "");
            }
        }
        return success;
    }
}
