/*
 * Stand-in for the LINE game SDK (com.linecorp.lgcorelite), which is not served here: how a login
 * ended.
 */
package com.linecorp.lgcorelite.state;

public enum LGLoginState {
    SUCCESS(0),
    FAIL(1);

    private final int code;

    LGLoginState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
