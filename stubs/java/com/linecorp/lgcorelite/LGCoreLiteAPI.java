/*
 * Stand-in for the LINE game SDK (com.linecorp.lgcorelite), which is not served here. The auth
 * of a channel is held in the app's preferences file "lgcorelite_<channelId>", keys "mid" and
 * "access_token" (written by whoever signs in; no LINE app is here to do it); deleteAuthInfo
 * drops it. login answers the listener at once from what is held.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.state.LGLoginState;

public class LGCoreLiteAPI {
    /** Error code of a login without held auth. */
    private static final int ERROR_NOT_AUTHORIZED = 401;

    private final Context context;
    private final String channelId;
    private final LGCoreLiteListener listener;

    LGCoreLiteAPI(Context context, String channelId, LGCoreLiteListener listener) {
        this.context = context;
        this.channelId = channelId;
        this.listener = listener;
    }

    private SharedPreferences auth() {
        return context.getSharedPreferences("lgcorelite_" + channelId, Context.MODE_PRIVATE);
    }

    public LGInitState init() {
        return TextUtils.isEmpty(channelId) ? LGInitState.FAIL : LGInitState.SUCCESS;
    }

    public void login(Activity activity) {
        String token = auth().getString("access_token", null);
        if (TextUtils.isEmpty(token)) {
            listener.onLoginResult(LGLoginState.FAIL, null, new LGErrorResponse(ERROR_NOT_AUTHORIZED));
        } else {
            listener.onLoginResult(LGLoginState.SUCCESS, new LGLoginData(auth().getString("mid", null), token), null);
        }
    }

    public void isAuthValid(LGCoreLiteSocialGraphListener listener) {
        boolean held = !TextUtils.isEmpty(auth().getString("access_token", null));
        listener.onIsAuthValidAsyncComplete(0, held ? "auth valid" : "no auth info", held);
    }

    public void deleteAuthInfo() {
        auth().edit().clear().commit();
    }
}
