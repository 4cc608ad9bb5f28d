package com.netease.ntunisdk.base.update.common;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.json.JSONException;

/**
 * Streams a response body to filePath. Resume state is kept per path under the keys path+"time"
 * and path+"size".
 */
final class FileDownloadDealer implements NetUtil.InputStreamDealer {
    private String filePath;
    private boolean resumeDownload;

    @Override // com.netease.ntunisdk.base.utils.NetUtil.InputStreamDealer
    public final Object process(InputStream inputStream) throws Exception {
        return writeStream(inputStream);
    }

    public FileDownloadDealer(String str) {
        this.filePath = str;
        this.resumeDownload = false;
    }

    private Boolean writeStream(InputStream inputStream) throws IOException, JSONException {
        boolean z = false;
        byte[] bArr = new byte[4096];
        if (this.resumeDownload) {
            // getLong returns 0 for an absent key, so a first run seeks to the start of the file.
            long j = PreferenceStore.getLong("download_cont_info", this.filePath + "time");
            long j3 = PreferenceStore.getLong("download_cont_info", this.filePath + "size");
            // a partial download older than one day starts over
            if (86400000L < System.currentTimeMillis() - j) {
                j3 = 0;
            }
            // "rwd" writes content to the device synchronously, so the bytes are stored before the
            // size recorded after them is committed.
            RandomAccessFile randomAccessFile = new RandomAccessFile(this.filePath, "rwd");
            randomAccessFile.seek(j3);
            long j4 = j3;
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(bArr, 0, read);
                long j5 = j4 + read;
                // time is only staged here. The commit of size on the next line writes both values
                // through the shared editor.
                PreferenceStore.putLong("download_cont_info", this.filePath + "time", System.currentTimeMillis(), false);
                PreferenceStore.putLong("download_cont_info", this.filePath + "size", j5, true);
                UniSdkUtils.d("CommonUpdater", "download " + this.filePath + ":" + j5);
                j4 = j5;
            }
            randomAccessFile.close();
            z = true;
            // After a complete read the stored size goes back to 0, so the next download starts
            // from the beginning.
            PreferenceStore.putLong("download_cont_info", this.filePath + "size", 0L, true);
        } else {
            // FileOutputStream truncates an existing file. In this branch, open and write errors
            // are logged and return false. In the resume branch they propagate to the caller.
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.filePath)) {
                long j6 = 0;
                while (true) {
                    int read2 = inputStream.read(bArr);
                    if (read2 == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read2);
                    j6 += read2;
                    UniSdkUtils.d("CommonUpdater", "download " + this.filePath + ":" + j6);
                }
                z = true;
            } catch (FileNotFoundException e) {
                UniSdkUtils.w("CommonUpdater", e + "");
            } catch (IOException e2) {
                UniSdkUtils.w("CommonUpdater", e2 + "");
            }
        }
        return z;
    }
}
