package com.netease.mpay.oversea.task;

public enum LoginType {
    SWITCH_ACCOUNT,
    LOGIN_BIND,
    BIND_USER,
    QUERY,
    REFRESH
}
