package com.netease.unisdk.gmbridge5.device;

import com.netease.unisdk.gmbridge5.log.NgLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts the GM page asks for with csa/info.
 */
public class DeviceInfo {
    public String model;
    public String systemVersion;
    public int screenWidth;
    public int screenHeight;
    public String networkType;
    public String packageName;
    public String appVersion;
    public int batteryLevel = -1;
    public int batteryStatus = -1;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", model);
            json.put("systemVersion", systemVersion);
            json.put("screenWidth", screenWidth);
            json.put("screenHeight", screenHeight);
            json.put("networkType", networkType);
            json.put("packageName", packageName);
            json.put("appVersion", appVersion);
            json.put("batteryLevel", batteryLevel);
            json.put("batteryStatus", batteryStatus);
        } catch (JSONException e) {
            NgLog.e("gm_bridge", "DeviceInfo toJson Exception : " + e.getMessage());
        }
        return json.toString();
    }
}
