package com.netease.ntunisdk.base.update.common;

/**
 * Receives the messages UpdateHandler delivers on the main thread.
 */
public interface UpdateCallback {
    void onReceiveResult(int what, Object result);
}
