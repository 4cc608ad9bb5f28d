package com.netease.unisdk.gmbridge5.device;

/**
 * Battery state from the last ACTION_BATTERY_CHANGED broadcast: level in percent,
 * status one of BatteryManager.BATTERY_STATUS_*.
 */
public class BatteryInfo {
    public int batteryLevel = -1;
    public int batteryStatus = -1;

    @Override
    public String toString() {
        return "BatteryInfo{batteryLevel=" + batteryLevel + ", batteryStatus=" + batteryStatus + "}";
    }
}
