package com.netease.mpay.oversea;

/**
 * Answer of an auth check: the result code and whether the stored auth is valid.
 */
public interface CheckApiAuthCallback {
    void isAuthValid(int code, boolean valid);
}
