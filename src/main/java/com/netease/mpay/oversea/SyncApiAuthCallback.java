package com.netease.mpay.oversea;

/**
 * Answer of an auth sync: the account's uid and token, or a failure code.
 */
public interface SyncApiAuthCallback {
    void onSuccess(String uid, String token);

    void onFailure(int code);
}
