/*
 * Robolectric tests for LineGameLogin, which reads the LINE game SDK's auth, "mid" and
 * "access_token", from a preferences file named after the channel id. hold writes that auth
 * directly, and noChannelId removes the "line_game_channel_id" meta-data. Login results go to a
 * LoginCallback that tags any success delivered off the main thread, so assertions without
 * "off-main" show delivery on the main looper. checkAuth and syncAuth report through their own
 * callbacks, recorded in the same events list.
 */
package com.netease.mpay.oversea.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.linecorp.lgcorelite.LGCoreLiteAPI;
import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.netease.mpay.oversea.CheckApiAuthCallback;
import com.netease.mpay.oversea.SyncApiAuthCallback;
import com.netease.mpay.oversea.task.handlers.ActivityHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineGameLoginTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final LoginCallback cb = new LoginCallback() {
        @Override
        public void onSuccess(String uid, String token) {
            // The suffix appears only when a success is delivered off the main thread, so the
            // expected strings prove main-thread delivery.
            events.add("ok " + uid + " " + token + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off-main"));
        }

        @Override
        public void onFailed(LoginResult result) {
            events.add(result.reason + " " + result.code);
        }
    };
    private final CheckApiAuthCallback check = (code, valid) -> events.add("auth " + code + " " + valid);
    private final SyncApiAuthCallback sync = new SyncApiAuthCallback() {
        @Override
        public void onSuccess(String uid, String token) {
            events.add("sync " + uid + " " + token);
        }

        @Override
        public void onFailure(int code) {
            events.add("sync " + code);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler is a singleton, so callbacks added by an earlier test are cleared before
        // each test.
        LineGameLogin.LoginCallbackHandler.getInstance().clearCallbacks();
    }

    /** The auth the LINE game SDK holds for the game's channel. */
    private SharedPreferences auth() {
        return activity.getSharedPreferences("lgcorelite_YOUR_LINE_GAME_CHANNEL_ID", 0);
    }

    private void hold(String mid, String token) {
        auth().edit().putString("mid", mid).putString("access_token", token).commit();
    }

    private void noChannelId() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("line_game_channel_id");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginReportsTheHeldSessionOnTheMainThread() {
        LineGameLogin line = new LineGameLogin();
        hold("m1", "t1");
        line.login(activity, new ActivityHandler(), false, cb);
        // Nothing arrives before the main looper is idled: the result is posted to the main
        // looper.
        assertTrue(events.isEmpty());
        idle();
        auth().edit().clear().commit();
        line.login(activity, new ActivityHandler(), false, cb);
        idle();
        noChannelId();
        // Without a channel id the login fails with a null code at once, without idling the
        // looper.
        new LineGameLogin().login(activity, new ActivityHandler(), false, cb);
        assertEquals(asList("ok m1 t1", "LOGIN_FAILED 401", "LOGIN_FAILED null"), events);
    }

    @Test
    public void successWithoutTokenOrErrorFails() throws Exception {
        new LineGameLogin().initSdk(activity);
        // After initSdk, the SDK listener is read from the factory instance by reflection so the
        // test can send a login result directly.
        Field f = LGCoreLiteAPI.class.getDeclaredField("listener");
        f.setAccessible(true);
        LGCoreLiteListener sdk = (LGCoreLiteListener) f.get(LGCoreLiteAPIFactory.getInstance());
        LineGameLogin.LoginCallbackHandler.getInstance().addLoginCallback(cb);
        // A SUCCESS state with an empty token fails with a null code.
        sdk.onLoginResult(LGLoginState.SUCCESS, new LGLoginData("m1", ""), null);
        idle();
        assertEquals(asList("LOGIN_FAILED null"), events);
    }

    @Test
    public void loginWithCallbackNeedsValidAuth() {
        LineGameLogin line = new LineGameLogin();
        // With no auth held it fails with a null code; once auth is held it reports that auth.
        line.loginWithCallback(activity, cb);
        idle();
        hold("m1", "t1");
        line.loginWithCallback(activity, cb);
        idle();
        assertEquals(asList("LOGIN_FAILED null", "ok m1 t1"), events);
    }

    @Test
    public void checkAuthDeletesInvalidAuth() {
        LineGameLogin line = new LineGameLogin();
        hold("m1", "t1");
        // Valid auth gives 300 true; a null token gives 303 false and clears the whole file;
        // without a channel id the answer is 303 false at once.
        line.checkAuth(activity, check);
        idle();
        hold("m1", null);
        line.checkAuth(activity, check);
        idle();
        assertTrue(auth().getAll().isEmpty());
        noChannelId();
        new LineGameLogin().checkAuth(activity, check);
        assertEquals(asList("auth 300 true", "auth 303 false", "auth 303 false"), events);
    }

    @Test
    public void syncAuthAcceptsOnlyKnownIds() {
        LineGameLogin line = new LineGameLogin();
        hold("m1", "t1");
        // "m0,m1" contains the held mid, so it succeeds; "m10" does not equal "m1", so the answer
        // is 203 and the auth is cleared.
        line.syncAuth(activity, "m0,m1", sync);
        idle();
        line.syncAuth(activity, "m10", sync);
        idle();
        assertTrue(auth().getAll().isEmpty());
        line.syncAuth(activity, "m1", sync);
        hold(null, "t1");
        // The calls made with no auth and with no mid both get 204, and the auth ends up cleared.
        line.syncAuth(activity, "m1", sync);
        idle();
        assertTrue(auth().getAll().isEmpty());
        noChannelId();
        // Without a channel id the answer is 204 at once, without idling.
        new LineGameLogin().syncAuth(activity, "m1", sync);
        assertEquals(asList("sync m1 t1", "sync 203", "sync 204", "sync 204", "sync 204"), events);
    }

    @Test
    public void logoutDeletesTheAuth() {
        LineGameLogin line = new LineGameLogin();
        hold("m1", "t1");
        line.login(activity, new ActivityHandler(), false, cb);
        idle();
        // Logout deletes the held auth, so the next login fails with 401.
        line.logout();
        line.login(activity, new ActivityHandler(), false, cb);
        idle();
        assertEquals(asList("ok m1 t1", "LOGIN_FAILED 401"), events);
        assertTrue(auth().getAll().isEmpty());
    }
}
