package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues event logs in unisdk_updatelog_info and sends them from the LogReq thread. Entries live
 * under "<n>data" for n from loged_cnt to log_cnt-1. "time" holds the send time in epoch ms, and 0
 * means nothing is pending.
 */
public final class LogReporter {
    private static Handler handler;
    private static File logTimeFile;
    private static Random random;
    private static int cachedLogTime = 0;
    private static final Handler.Callback messageCallback = new LogMessageCallback();

    public static void init(Context context) {
        PreferenceStore.open(context, "unisdk_updatelog_info");
        // handler, random and logTimeFile are set only past this check. appendLog and scheduleSend
        // rely on them.
        if (PreferenceStore.getInt("unisdk_updatelog_info", "use_dex", 0) == 0) {
            UniSdkUtils.w("LogReq", "no dex deploy");
            return;
        }
        HandlerThread handlerThread = new HandlerThread("LogReq");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        random = new Random(System.currentTimeMillis());
        logTimeFile = new File(context.getExternalFilesDir(null), "unipatch_logtime");
        // Picks up a queue left from an earlier run. scheduleSend does nothing while no send time
        // is stored.
        scheduleSend(1000L);
    }

    public static void setCheckUrl(String str) {
        PreferenceStore.putString("unisdk_updatelog_info", "check_url", str, true);
    }

    /**
     * Replaces any pending message 123, so at most one send is queued at a time.
     */
    static void scheduleSend(long j) {
        long j2 = PreferenceStore.getLong("unisdk_updatelog_info", "time");
        UniSdkUtils.d("LogReq", "markTime in pickup = " + j2);
        if (0 == j2) {
            UniSdkUtils.d("LogReq", "markTime=0");
            return;
        }
        handler.removeMessages(123);
        handler.sendEmptyMessageDelayed(123, j);
    }

    /**
     * synchronized so that two appends cannot read the same log_cnt and write to one slot.
     */
    private static synchronized void appendLog(String str) {
        boolean z = true;
        long delay = 0L;
        UniSdkUtils.d("LogReq", "append: " + str);
        // Only the first entry of a batch sets the send time, and later entries join that batch
        // without rescheduling.
        if (0 == PreferenceStore.getLong("unisdk_updatelog_info", "time")) {
            // The interval is read once and then cached. Random.nextInt requires it to be
            // positive.
            if (cachedLogTime == 0) {
                cachedLogTime = readLogInterval();
            }
            // pick a random send time within the configured interval
            delay = random.nextInt(cachedLogTime) + 1;
            // Stores an absolute time. With the default interval this is now plus 1 to 600000 ms.
            PreferenceStore.putLong("unisdk_updatelog_info", "time", System.currentTimeMillis() + delay, true);
        } else {
            z = false;
        }
        int i = PreferenceStore.getInt("unisdk_updatelog_info", "log_cnt", 0);
        // The entry is staged, then committed together with the new count on the next line.
        PreferenceStore.putString("unisdk_updatelog_info", i + "data", str, false);
        PreferenceStore.putInt("unisdk_updatelog_info", "log_cnt", i + 1, true);
        if (z) {
            scheduleSend(delay);
        }
    }

    /**
     * Posts one entry as UTF-8 and returns true only when the reply JSON has suc == 1. A missing
     * suc reads as 0 and counts as a failure. Example: log_cnt 3 and loged_cnt 2 gives 3 >= 3, so
     * the counts and time all reset to 0.
     */
    static boolean sendLog(String str) throws Exception {
        boolean z;
        String str2 = PreferenceStore.getString("unisdk_updatelog_info", "check_url", "https://log.example/event");
        UniSdkUtils.d("LogReq", "send< " + str + " > TO " + str2);
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str2).openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        bufferedWriter.write(str);
        bufferedWriter.flush();
        bufferedWriter.close();
        outputStream.close();
        httpURLConnection.connect();
        UniSdkUtils.i("LogReq", "resp: " + httpURLConnection.getResponseCode());
        // For error status codes getInputStream throws, and the caller counts that as a failed
        // attempt.
        InputStream inputStream = httpURLConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                stringBuilder.append(readLine).append('\n');
            } else {
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                UniSdkUtils.i("LogReq", "resp: " + stringBuilder.toString());
                if (1 == new JSONObject(stringBuilder.toString()).optInt("suc")) {
                    z = true;
                } else {
                    z = false;
                }
                if (true == z) {
                    // Locked like appendLog, so an entry appended meanwhile is counted before a
                    // reset.
                    synchronized (LogReporter.class) {
                        int i = PreferenceStore.getInt("unisdk_updatelog_info", "log_cnt", 0);
                        int i2 = PreferenceStore.getInt("unisdk_updatelog_info", "loged_cnt", 0) + 1;
                        // all queued logs sent: reset the queue
                        if (i2 >= i) {
                            // These two values are staged, and the commit of loged_cnt below writes
                            // all three.
                            PreferenceStore.putInt("unisdk_updatelog_info", "log_cnt", 0, false);
                            PreferenceStore.putLong("unisdk_updatelog_info", "time", 0L, false);
                            i2 = 0;
                        }
                        PreferenceStore.putInt("unisdk_updatelog_info", "loged_cnt", i2, true);
                    }
                }
                return z;
            }
        }
    }

    /**
     * Queues each step/name/url combination once, since the joined key is flagged after queuing.
     * str names the preference file holding the app and device fields. If that file was not
     * opened, the defaults are sent.
     */
    public static void recordEvent(String str, String str2, String str3, String str4) {
        String str5 = str2 + "_" + str3 + "_" + str4;
        if (PreferenceStore.getInt("unisdk_updatelog_info", str5, 0) != 0) {
            UniSdkUtils.w("LogReq", str5 + " log already append before");
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("platform", "ad");
            jSONObject.put("step", str2);
            jSONObject.put("name", str3);
            jSONObject.put("download_url", str4);
            jSONObject.put("game_id", PreferenceStore.getString(str, "game_id", ""));
            jSONObject.put("app_ver", PreferenceStore.getInt(str, "app_ver", 0));
            jSONObject.put("package_name", PreferenceStore.getString(str, "package_name", ""));
            jSONObject.put("udid", PreferenceStore.getString(str, "udid", ""));
            jSONObject.put("mac", PreferenceStore.getString(str, "mac", ""));
            jSONObject.put("sdk", PreferenceStore.getString(str, "sdk", ""));
            jSONObject.put("sdk_version", PreferenceStore.getString(str, "sdk_version", ""));
            jSONObject.put("channel", PreferenceStore.getString(str, "channel", ""));
            jSONObject.put("client_time_sec", System.currentTimeMillis() / 1000);
            jSONObject.put("extras", PreferenceStore.getString(str, "extras", ""));
        } catch (JSONException e) {
            UniSdkUtils.w("LogReq", e + "");
        }
        appendLog(jSONObject.toString());
        PreferenceStore.putInt("unisdk_updatelog_info", str5, 1, true);
    }

    /**
     * Returns the interval in ms. It is 600000 unless unipatch_logtime parses as a positive
     * integer, and a parse failure keeps the default.
     */
    private static int readLogInterval() {
        int i = 600000;
        if (logTimeFile.exists()) {
            String path = logTimeFile.getPath();
            try {
                int parsed = Integer.parseInt(FileUtil.readFile(path, "UTF-8"));
                if (parsed > 0) {
                    i = parsed;
                }
            } catch (Exception e) {
                UniSdkUtils.w("LogReq", "readExternalLogtime exception: " + e);
            }
            UniSdkUtils.d("LogReq", "readExternalLogtime:, path=" + path + ", result=" + i);
        }
        return i;
    }
}
