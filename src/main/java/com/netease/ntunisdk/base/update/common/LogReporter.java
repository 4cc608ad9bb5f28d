/*
 * Queues JSON update events in the "unisdk_updatelog_info" preferences and posts them one by one
 * to a collection URL from a background handler thread. recordEvent builds an event, and appendLog
 * stores it under "<n>data" at index log_cnt; the first entry of a batch also sets "time", the due
 * moment, to now plus a random delay and schedules message 123. LogMessageCallback handles that
 * message by calling sendLog for each unsent entry, and sendLog resets the counters and "time"
 * once the last entry succeeds. init must run first, because it opens the store and, when use_dex
 * is set, creates the handler, random generator and interval file.
 */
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

public final class LogReporter {
    private static Handler handler;
    private static File logTimeFile;
    private static Random random;
    /**
     * Send interval in ms, read from logTimeFile once per process; 0 means it has not been read
     * yet.
     */
    private static int cachedLogTime = 0;
    private static final Handler.Callback messageCallback = new LogMessageCallback();

    public static void init(Context context) {
        PreferenceStore.open(context, "unisdk_updatelog_info");
        // With use_dex at 0 the method returns after opening the store, leaving handler, random
        // and logTimeFile unset.
        if (PreferenceStore.getInt("unisdk_updatelog_info", "use_dex", 0) == 0) {
            UniSdkUtils.w("LogReq", "no dex deploy");
            return;
        }
        HandlerThread handlerThread = new HandlerThread("LogReq");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        random = new Random(System.currentTimeMillis());
        logTimeFile = new File(context.getExternalFilesDir(null), "unipatch_logtime");
        // If an earlier run left a due time, this first check after one second sends or
        // reschedules the leftover entries; otherwise scheduleSend returns at once.
        scheduleSend(1000L);
    }

    public static void setCheckUrl(String url) {
        // The URL is committed at once; until it is set, sendLog posts to its default URL.
        PreferenceStore.putString("unisdk_updatelog_info", "check_url", url, true);
    }

    static void scheduleSend(long delay) {
        long markTime = PreferenceStore.getLong("unisdk_updatelog_info", "time");
        UniSdkUtils.d("LogReq", "markTime in pickup = " + markTime);
        if (0 == markTime) {
            UniSdkUtils.d("LogReq", "markTime=0");
            return;
        }
        // Removing pending 123 messages keeps a single check queued, so the latest delay replaces
        // any earlier one.
        handler.removeMessages(123);
        handler.sendEmptyMessageDelayed(123, delay);
    }

    private static synchronized void appendLog(String entry) {
        boolean newBatch = true;
        long delay = 0L;
        UniSdkUtils.d("LogReq", "append: " + entry);
        if (0 == PreferenceStore.getLong("unisdk_updatelog_info", "time")) {
            if (cachedLogTime == 0) {
                cachedLogTime = readLogInterval();
            }
            // pick a random send time within the configured interval
            delay = random.nextInt(cachedLogTime) + 1;
            PreferenceStore.putLong("unisdk_updatelog_info", "time", System.currentTimeMillis() + delay, true);
        } else {
            newBatch = false;
        }
        int logCount = PreferenceStore.getInt("unisdk_updatelog_info", "log_cnt", 0);
        // The entry is only staged here; the log_cnt commit on the next line writes both through
        // the shared editor in one commit.
        PreferenceStore.putString("unisdk_updatelog_info", logCount + "data", entry, false);
        PreferenceStore.putInt("unisdk_updatelog_info", "log_cnt", logCount + 1, true);
        // A batch already running has a check queued for its due time, so only the entry that set
        // the time schedules one.
        if (newBatch) {
            scheduleSend(delay);
        }
    }

    static boolean sendLog(String entry) throws Exception {
        boolean success;
        String url = PreferenceStore.getString("unisdk_updatelog_info", "check_url", "https://log.example/event");
        UniSdkUtils.d("LogReq", "send< " + entry + " > TO " + url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        OutputStream outputStream = httpURLConnection.getOutputStream();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        bufferedWriter.write(entry);
        bufferedWriter.flush();
        bufferedWriter.close();
        outputStream.close();
        httpURLConnection.connect();
        UniSdkUtils.i("LogReq", "resp: " + httpURLConnection.getResponseCode());
        // getInputStream throws IOException for an HTTP error status, and the caller sees that as
        // a failed attempt.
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
                // Success means the reply is a JSON object whose suc field is 1. Any other value
                // or a missing field counts as failure, and a reply that is not JSON throws
                // JSONException.
                success = 1 == new JSONObject(stringBuilder.toString()).optInt("suc");
                if (success) {
                    // Locked like appendLog, so an entry appended meanwhile is counted before a
                    // reset.
                    synchronized (LogReporter.class) {
                        int logCount = PreferenceStore.getInt("unisdk_updatelog_info", "log_cnt", 0);
                        // sentCount includes this entry; for example, with log_cnt 3 and loged_cnt
                        // 2 it becomes 3, which empties the queue so that the next appendLog
                        // starts a new batch. The two staged resets are written by the final
                        // putInt commit.
                        int sentCount = PreferenceStore.getInt("unisdk_updatelog_info", "loged_cnt", 0) + 1;
                        // all queued logs sent: reset the queue
                        if (sentCount >= logCount) {
                            PreferenceStore.putInt("unisdk_updatelog_info", "log_cnt", 0, false);
                            PreferenceStore.putLong("unisdk_updatelog_info", "time", 0L, false);
                            sentCount = 0;
                        }
                        PreferenceStore.putInt("unisdk_updatelog_info", "loged_cnt", sentCount, true);
                    }
                }
                return success;
            }
        }
    }

    /**
     * Queues each step/name/url combination once, since the joined key is flagged after queuing.
     * infoName names the preference file holding the app and device fields. If that file was not
     * opened, the defaults are sent.
     */
    public static void recordEvent(String infoName, String step, String name, String downloadUrl) {
        String eventKey = step + "_" + name + "_" + downloadUrl;
        if (PreferenceStore.getInt("unisdk_updatelog_info", eventKey, 0) != 0) {
            UniSdkUtils.w("LogReq", eventKey + " log already append before");
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("platform", "ad");
            event.put("step", step);
            event.put("name", name);
            event.put("download_url", downloadUrl);
            event.put("game_id", PreferenceStore.getString(infoName, "game_id", ""));
            event.put("app_ver", PreferenceStore.getInt(infoName, "app_ver", 0));
            event.put("package_name", PreferenceStore.getString(infoName, "package_name", ""));
            event.put("udid", PreferenceStore.getString(infoName, "udid", ""));
            event.put("mac", PreferenceStore.getString(infoName, "mac", ""));
            event.put("sdk", PreferenceStore.getString(infoName, "sdk", ""));
            event.put("sdk_version", PreferenceStore.getString(infoName, "sdk_version", ""));
            event.put("channel", PreferenceStore.getString(infoName, "channel", ""));
            // client_time_sec is the event's creation time in whole seconds; the offset to the
            // send time is added later as time_offset.
            event.put("client_time_sec", System.currentTimeMillis() / 1000);
            event.put("extras", PreferenceStore.getString(infoName, "extras", ""));
        } catch (JSONException e) {
            // A failed put is logged, and the event is still queued without the fields that would
            // have followed it.
            UniSdkUtils.w("LogReq", e + "");
        }
        appendLog(event.toString());
        PreferenceStore.putInt("unisdk_updatelog_info", eventKey, 1, true);
    }

    /**
     * Returns the interval in ms. It is 600000 unless unipatch_logtime parses as a positive
     * integer, and a parse failure keeps the default.
     */
    private static int readLogInterval() {
        int interval = 600000;
        // logTimeFile is in the app's external files directory and is read only when it exists.
        if (logTimeFile.exists()) {
            String path = logTimeFile.getPath();
            try {
                int parsed = Integer.parseInt(FileUtil.readFile(path, "UTF-8"));
                if (parsed > 0) {
                    interval = parsed;
                }
            } catch (Exception e) {
                UniSdkUtils.w("LogReq", "readExternalLogtime exception: " + e);
            }
            UniSdkUtils.d("LogReq", "readExternalLogtime:, path=" + path + ", result=" + interval);
        }
        return interval;
    }
}
