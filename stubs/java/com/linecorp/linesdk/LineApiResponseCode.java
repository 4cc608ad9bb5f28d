/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which is not served here: how a LINE login
 * ended.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
