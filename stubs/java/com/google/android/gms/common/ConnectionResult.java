/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served
 * here): the outcome of a connection to Play services, as an error code.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Results made here carry no resolution (no PendingIntent to start). */
    public boolean hasResolution() {
        return false;
    }
}
