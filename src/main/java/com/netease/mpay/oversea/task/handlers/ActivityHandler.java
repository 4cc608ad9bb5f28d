package com.netease.mpay.oversea.task.handlers;

import android.content.Intent;

/**
 * The activity that hosts a login calls these from its own onActivityResult, onCreate, onResume
 * and onDestroy; they go to the listener the running provider set.
 */
public class ActivityHandler {
    private ActivityLifecycleListener lifecycleListener;

    public void setLifecycleListener(ActivityLifecycleListener listener) {
        lifecycleListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifecycleListener != null) {
            lifecycleListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate() {
        if (lifecycleListener != null) {
            lifecycleListener.onCreate();
        }
    }

    public void onResume() {
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }

    public void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
    }
}
