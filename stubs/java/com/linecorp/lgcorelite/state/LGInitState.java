/*
 * Stand-in for the LINE game SDK (com.linecorp.lgcorelite), which is not served here: the state
 * of the SDK's init.
 */
package com.linecorp.lgcorelite.state;

public enum LGInitState {
    UNKNOWN(-1),
    SUCCESS(0),
    FAIL(1);

    private final int code;

    LGInitState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
