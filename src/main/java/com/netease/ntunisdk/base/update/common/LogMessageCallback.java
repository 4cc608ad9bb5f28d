package com.netease.ntunisdk.base.update.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

/**
 * Runs on the LogReq thread. Message 123 sends every queued entry once the stored time has passed.
 */
final class LogMessageCallback implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 123:
                try {
                    long j = PreferenceStore.getLong("unisdk_updatelog_info", "time");
                    UniSdkUtils.d("LogReq", "markTime in timer task = " + j);
                    if (0 != j) {
                        UniSdkUtils.d("LogReq", "markTime not 0");
                        // A value of zero or less means the send is due. A positive value
                        // reschedules for the remaining ms.
                        long currentTimeMillis = j - System.currentTimeMillis();
                        if (currentTimeMillis <= 0) {
                            int i = PreferenceStore.getInt("unisdk_updatelog_info", "loged_cnt", 0);
                            int i2 = PreferenceStore.getInt("unisdk_updatelog_info", "log_cnt", 0);
                            // Starts at loged_cnt so entries already acknowledged are skipped.
                            // sendLog advances that count on each success.
                            for (; i < i2; i++) {
                                String string = PreferenceStore.getString("unisdk_updatelog_info", i + "data", null);
                                // Empty or missing entries are skipped without being counted as
                                // sent.
                                if (!TextUtils.isEmpty(string)) {
                                    try {
                                        JSONObject jSONObject = new JSONObject(string);
                                        // Whole seconds past the send time, zero or negative,
                                        // truncated toward zero. For example, -2500 ms becomes -2.
                                        jSONObject.put("time_offset", currentTimeMillis / 1000);
                                        string = jSONObject.toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    boolean z = false;
                                    for (int i4 = 0; !z && i4 < 5; i4++) {
                                        try {
                                            z = LogReporter.sendLog(string);
                                        } catch (Exception e2) {
                                            // retried up to five times
                                        }
                                    }
                                    // Throwing ends the loop. Later entries stay queued with time
                                    // unchanged until scheduleSend next runs.
                                    if (!z) {
                                        throw new Exception("send log failed!");
                                    }
                                }
                            }
                        } else {
                            LogReporter.scheduleSend(currentTimeMillis);
                        }
                    } else {
                        UniSdkUtils.d("LogReq", "markTime=0");
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    UniSdkUtils.e("LogReq", "executeTask failed!");
                }
            // case 123 falls through here, so every message is reported as handled.
            default:
                return true;
        }
    }
}
