/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which is not served here: answers from the
 * session stored for its channel (see SessionStore); with none, the responses carry no data.
 */
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.internal.SessionStore;

public class LineApiClient {
    private final Context context;
    private final String channelId;

    LineApiClient(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    private boolean hasSession() {
        return SessionStore.get(context, channelId, SessionStore.ACCESS_TOKEN) != null;
    }

    public LineApiResponse<LineProfile> getProfile() {
        return new LineApiResponse<LineProfile>(hasSession()
                ? new LineProfile(SessionStore.get(context, channelId, SessionStore.USER_ID)) : null);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        String token = SessionStore.get(context, channelId, SessionStore.ACCESS_TOKEN);
        return new LineApiResponse<LineAccessToken>(token != null ? new LineAccessToken(token) : null);
    }
}
