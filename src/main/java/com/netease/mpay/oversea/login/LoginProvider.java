package com.netease.mpay.oversea.login;

import android.app.Activity;

import com.netease.mpay.oversea.task.handlers.ActivityHandler;

/**
 * A login provider signs a user in for the host activity. Results the provider's screens return to
 * that activity come back through the ActivityHandler the activity feeds.
 */
public interface LoginProvider {
    void login(Activity activity, ActivityHandler taskHandler, boolean autoLogin, LoginCallback callback);

    void logout();
}
