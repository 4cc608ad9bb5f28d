/*
 * Delivers message codes on the main thread to an UpdateCallback held weakly, passing each code to
 * onReceiveResult with a null second argument.
 */
package com.netease.ntunisdk.base.update.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class UpdateHandler extends Handler {
    private final WeakReference<UpdateCallback> callbackRef;

    public UpdateHandler(UpdateCallback updateCallback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(updateCallback);
    }

    @Override
    public final void handleMessage(Message message) {
        UpdateCallback updateCallback = this.callbackRef.get();
        // Once the callback has been garbage-collected, messages are dropped.
        if (updateCallback != null) {
            updateCallback.onReceiveResult(message.what, null);
        }
    }
}
