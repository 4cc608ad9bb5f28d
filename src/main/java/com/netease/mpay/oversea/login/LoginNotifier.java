package com.netease.mpay.oversea.login;

/**
 * Hands a login's outcome to its callback; a null callback is skipped.
 */
public class LoginNotifier {
    public static void notifySuccess(String uid, String token, LoginCallback callback) {
        if (callback != null) {
            callback.onSuccess(uid, token);
        }
    }

    public static void notifyResult(LoginResult result, LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(result);
        }
    }
}
