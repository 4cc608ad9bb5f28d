package com.netease.mpay.oversea.login;

/**
 * Why a login did not succeed, with the provider's error code when there is one.
 */
public class LoginResult {
    public enum Status {
        LOGIN_FAILED,
        LOGIN_CANCEL
    }

    public final Status reason;
    public final Integer code;

    public LoginResult(Status reason) {
        this(reason, null);
    }

    public LoginResult(Status reason, Integer code) {
        this.reason = reason;
        this.code = code;
    }
}
