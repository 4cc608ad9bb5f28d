package com.netease.mpay.oversea.task.handlers;

import android.content.Intent;

public interface ActivityLifecycleListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onResume();

    void onDestroy();
}
