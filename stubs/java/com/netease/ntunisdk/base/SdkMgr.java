// Stand-in for the SDK core's manager (com.netease.ntunisdk.base.SdkMgr), which is outside this
// project: getInst() hands out the one SdkBase of the process.
package com.netease.ntunisdk.base;

public class SdkMgr {
    private static SdkBase sInst;

    public static synchronized SdkBase getInst() {
        if (sInst == null) {
            sInst = new SdkBase();
        }
        return sInst;
    }
}
