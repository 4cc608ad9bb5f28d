// Stand-in for the SDK core (com.netease.ntunisdk.base.SdkBase), which is outside this project:
// a plain stand-in that logs each call it receives.
package com.netease.ntunisdk.base;

import android.util.Log;

public class SdkBase {
    private static final String TAG = "SdkBase";

    public void extendFuncCall(String json) {
        Log.i(TAG, "extendFuncCall " + json);
    }
}
