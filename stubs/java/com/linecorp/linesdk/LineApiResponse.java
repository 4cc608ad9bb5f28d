/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which is not served here: the answer of an
 * API call; its data is null when the call had nothing to give (no signed-in session).
 */
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public R getResponseData() {
        return responseData;
    }
}
