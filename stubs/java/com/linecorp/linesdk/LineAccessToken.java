/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which is not served here: an access token of
 * a LINE login.
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
