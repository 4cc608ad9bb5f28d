/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which is not served here. getLoginIntent
 * gives the intent of the LINE login screen (action com.linecorp.linesdk.action.LOGIN, extra
 * "channel_id"); no such screen is here, so whoever answers it gives back a result intent with
 * extras "response_code" (a LineApiResponseCode name), "user_id" and "access_token". No data is a
 * cancelled login. A SUCCESS result with a token stores the session of the channel the login was
 * started for.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.internal.SessionStore;

public final class LineLoginApi {
    private static Context pendingContext;
    private static String pendingChannelId;

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        pendingContext = context.getApplicationContext();
        pendingChannelId = channelId;
        return new Intent("com.linecorp.linesdk.action.LOGIN").putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        LineApiResponseCode code;
        try {
            code = LineApiResponseCode.valueOf(intent.getStringExtra("response_code"));
        } catch (RuntimeException e) {
            code = LineApiResponseCode.INTERNAL_ERROR;
        }
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null);
        }
        String userId = intent.getStringExtra(SessionStore.USER_ID);
        String token = intent.getStringExtra(SessionStore.ACCESS_TOKEN);
        if (pendingContext != null && !TextUtils.isEmpty(token)) {
            SessionStore.save(pendingContext, pendingChannelId, userId, token);
        }
        return new LineLoginResult(code, new LineCredential(new LineAccessToken(token)), new LineProfile(userId));
    }
}
