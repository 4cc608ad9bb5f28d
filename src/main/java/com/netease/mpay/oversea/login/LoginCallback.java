package com.netease.mpay.oversea.login;

public interface LoginCallback {
    void onSuccess(String uid, String token);

    void onFailed(LoginResult result);
}
