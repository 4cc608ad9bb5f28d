/*
 * Runs on the LogReporter handler thread and, for message 123, sends the queued log entries once
 * their due time in "unisdk_updatelog_info" has passed. Unsent entries run from index loged_cnt up
 * to log_cnt; LogReporter.sendLog advances loged_cnt after each success and clears the queue after
 * the last one. If the due time is still ahead, the check is rescheduled for the remaining delay.
 */
package com.netease.ntunisdk.base.update.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

final class LogMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 123:
                try {
                    long markTime = PreferenceStore.getLong("unisdk_updatelog_info", "time");
                    UniSdkUtils.d("LogReq", "markTime in timer task = " + markTime);
                    if (0 != markTime) {
                        UniSdkUtils.d("LogReq", "markTime not 0");
                        // remainingTime is zero or negative once the batch is due; for example, a
                        // mark 2500 ms in the past gives -2500, and the integer division below
                        // stores a time_offset of -2.
                        long remainingTime = markTime - System.currentTimeMillis();
                        if (remainingTime <= 0) {
                            int i = PreferenceStore.getInt("unisdk_updatelog_info", "loged_cnt", 0);
                            int logCount = PreferenceStore.getInt("unisdk_updatelog_info", "log_cnt", 0);
                            for (; i < logCount; i++) {
                                String entry = PreferenceStore.getString("unisdk_updatelog_info", i + "data", null);
                                if (!TextUtils.isEmpty(entry)) {
                                    try {
                                        JSONObject json = new JSONObject(entry);
                                        json.put("time_offset", remainingTime / 1000);
                                        entry = json.toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    boolean sent = false;
                                    for (int attempt = 0; !sent && attempt < 5; attempt++) {
                                        try {
                                            sent = LogReporter.sendLog(entry);
                                        } catch (Exception e) {
                                            // retried up to five times
                                        }
                                    }
                                    if (!sent) {
                                        // After five failed attempts the outer catch ends this
                                        // run. loged_cnt still points at this entry, so it is
                                        // first in line the next time a check runs.
                                        throw new Exception("send log failed!");
                                    }
                                }
                            }
                        } else {
                            LogReporter.scheduleSend(remainingTime);
                        }
                    } else {
                        UniSdkUtils.d("LogReq", "markTime=0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UniSdkUtils.e("LogReq", "executeTask failed!");
                }
            // Case 123 falls through to here, so every message is reported as handled.
            default:
                return true;
        }
    }
}
