/*
 * Robolectric tests for LineLogin. An interactive login opens the LINE login screen with request
 * code 91 and the channel id as an extra. Its answer goes back through the ActivityHandler, and
 * events records each LoginCallback outcome. A successful answer is kept in SessionStore, which
 * auto login and loginWithLineSdk read instead of opening the screen.
 */
package com.netease.mpay.oversea.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.internal.SessionStore;
import com.netease.mpay.oversea.task.handlers.ActivityHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineLoginTest {
    private Activity activity;
    private final ActivityHandler handler = new ActivityHandler();
    private final List<String> events = new ArrayList<>();
    private final LoginCallback cb = new LoginCallback() {
        @Override
        public void onSuccess(String uid, String token) {
            events.add("ok " + uid + " " + token);
        }

        @Override
        public void onFailed(LoginResult result) {
            events.add(result.reason + " " + result.code);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Request code of the LINE login screen started, -1 when none. */
    private int nextLoginRequest() {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return -1;
        // Every started login screen must carry this channel id.
        assertEquals("YOUR_LINE_CHANNEL_ID", started.intent.getStringExtra("channel_id"));
        return started.requestCode;
    }

    /** What the LINE login screen answers. */
    private static Intent answer(String code, String uid, String token) {
        // Builds the extras the login screen returns: a response code, the user id and the access
        // token.
        return new Intent().putExtra("response_code", code).putExtra("user_id", uid).putExtra("access_token", token);
    }

    private void signIn(String uid, String token) {
        new LineLogin().login(activity, handler, false, cb);
        assertEquals(91, nextLoginRequest());
        handler.onActivityResult(91, Activity.RESULT_OK, answer("SUCCESS", uid, token));
    }

    @Test
    public void interactiveLoginReportsTheLineAccount() {
        signIn("u1", "t1");
        // Request code 90 is ignored, so five results give four events; a cancel, a non-SUCCESS
        // code and an empty token each fail with a null code.
        handler.onActivityResult(90, Activity.RESULT_OK, answer("SUCCESS", "u2", "t2"));
        handler.onActivityResult(91, Activity.RESULT_CANCELED, null);
        handler.onActivityResult(91, Activity.RESULT_OK, answer("INTERNAL_ERROR", null, null));
        handler.onActivityResult(91, Activity.RESULT_OK, answer("SUCCESS", "u3", ""));
        assertEquals(asList("ok u1 t1", "LOGIN_FAILED null", "LOGIN_FAILED null", "LOGIN_FAILED null"), events);
    }

    @Test
    public void autoLoginUsesTheStoredSession() {
        // Auto login with nothing stored still opens the login screen; the successful answer is
        // stored for the next attempt.
        new LineLogin().login(activity, handler, true, cb);
        assertEquals(91, nextLoginRequest());
        handler.onActivityResult(91, Activity.RESULT_OK, answer("SUCCESS", "u1", "t1"));
        // A new instance with its own handler now finds the stored session and reports it without
        // a screen.
        new LineLogin().login(activity, new ActivityHandler(), true, cb);
        assertEquals(-1, nextLoginRequest());
        SessionStore.save(activity, "YOUR_LINE_CHANNEL_ID", "u1", ""); // an empty token fails, with no login screen
        new LineLogin().login(activity, new ActivityHandler(), true, cb);
        assertEquals(-1, nextLoginRequest());
        assertEquals(asList("ok u1 t1", "ok u1 t1", "LOGIN_FAILED null"), events);
    }

    @Test
    public void loginWithLineSdkNeedsAStoredSession() {
        // With no stored session this fails with a null code; after signIn it reports the session;
        // it never opens the login screen.
        new LineLogin().loginWithLineSdk(activity, cb);
        signIn("u1", "t1");
        new LineLogin().loginWithLineSdk(activity, cb);
        assertEquals(asList("LOGIN_FAILED null", "ok u1 t1", "ok u1 t1"), events);
        assertEquals(-1, nextLoginRequest());
    }
}
