/*
 * Robolectric tests that drive GoogleLogin and record each LoginCallback outcome in events as "ok
 * uid token" or "reason code". Sign-in screen results go through the shared ActivityHandler's
 * onActivityResult with request code 32. Google Play services are simulated by installing or
 * removing the GMS package, and manifest meta-data flags are set through meta. refresh() runs a
 * silent REFRESH login on its own handler to read which account is still signed in, so tests can
 * see whether a sign-out happened. The store() preferences show whether the "gamesPlayer" entry
 * survives logout.
 */
package com.netease.mpay.oversea.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.netease.mpay.oversea.task.LoginType;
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
public class GoogleLoginTest {
    private static final String GMS = "com.google.android.gms";

    private Activity activity;
    /**
     * Shared by the tests so that onActivityResult reaches the login that started the sign-in
     * screen.
     */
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
        // Each test starts with Play services installed; tests that remove the package put it back
        // themselves.
        playServices(true);
    }

    private void playServices(boolean installed) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = GMS;
        if (installed) shadowOf(activity.getPackageManager()).installPackage(gms);
        else shadowOf(activity.getPackageManager()).removePackage(GMS);
    }

    private void meta(String key, String value) {
        // Edits the app's own meta-data in the shadow package manager, which GoogleLogin then
        // reads as a manifest flag.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private GoogleLogin login(GoogleLogin google) {
        google.login(activity, handler, false, cb);
        // Runs work posted to the main looper, such as the service connection, before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return google;
    }

    private int nextSignInRequest() {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Gives -1 when nothing was started; tests use this to assert that no sign-in screen was
        // opened.
        if (started == null) return -1;
        assertEquals(GMS, started.intent.getPackage());
        return started.requestCode;
    }

    private static Intent account(String id, String code) {
        return new Intent().putExtra("id", id).putExtra("serverAuthCode", code);
    }

    private GoogleLogin signIn(String id) {
        GoogleLogin google = login(new GoogleLogin(LoginType.QUERY));
        // Completes the sign-in with auth code "code-" + id, so signIn("u1") reports "ok u1
        // code-u1".
        handler.onActivityResult(32, Activity.RESULT_OK, account(id, "code-" + id));
        // Removes the sign-in request that login started, so later nextSignInRequest calls see
        // only new requests.
        shadowOf(activity).getNextStartedActivityForResult();
        return google;
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    /** The account a silent sign-in (REFRESH) finds, as its callback reports it. */
    private String refresh() {
        // Uses a fresh handler so this silent login does not replace the pending request on the
        // shared handler.
        new GoogleLogin(LoginType.REFRESH).login(activity, new ActivityHandler(), false, cb);
        shadowOf(Looper.getMainLooper()).idle();
        return last();
    }

    private SharedPreferences store() {
        return activity.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @Test
    public void loginStartsSignInAndReportsTheAccount() {
        login(new GoogleLogin(LoginType.QUERY));
        assertEquals(32, nextSignInRequest());
        handler.onActivityResult(32, Activity.RESULT_OK, account("u1", "auth-1"));
        assertEquals(asList("ok u1 auth-1"), events);
    }

    @Test
    public void signInResultRules() {
        login(new GoogleLogin(LoginType.QUERY));
        // Six results give five events: an empty auth code fails with 21, the status extra becomes
        // the code 12500, null data fails with 12501, and codes 33 to 35 produce only two
        // LOGIN_CANCEL events.
        handler.onActivityResult(32, Activity.RESULT_OK, account("u1", ""));
        handler.onActivityResult(32, Activity.RESULT_CANCELED, new Intent().putExtra("status", 12500));
        handler.onActivityResult(32, Activity.RESULT_CANCELED, null);
        handler.onActivityResult(33, Activity.RESULT_CANCELED, null);
        handler.onActivityResult(34, Activity.RESULT_CANCELED, null);
        handler.onActivityResult(35, Activity.RESULT_CANCELED, null);
        assertEquals(asList("LOGIN_FAILED 21", "LOGIN_FAILED 12500", "LOGIN_FAILED 12501",
                "LOGIN_CANCEL null", "LOGIN_CANCEL null"), events);
    }

    @Test
    public void refreshSignsInSilently() {
        // Before any sign-in a silent refresh fails with 4; after one it reports the stored
        // account without opening a sign-in screen.
        assertEquals("LOGIN_FAILED 4", refresh());
        signIn("u1");
        assertEquals("ok u1 code-u1", refresh());
        assertEquals(-1, nextSignInRequest());
    }

    @Test
    public void failedConnectionFailsWithItsCode() {
        for (LoginType type : asList(LoginType.REFRESH, LoginType.QUERY)) {
            new GoogleLogin(type).login(activity, handler, false, cb);
            // The package is removed after login() but before the looper runs, so the connection
            // itself fails, with code 1, for both REFRESH and QUERY.
            playServices(false);
            shadowOf(Looper.getMainLooper()).idle();
            playServices(true);
        }
        assertEquals(asList("LOGIN_FAILED 1", "LOGIN_FAILED 1"), events);
        assertEquals(-1, nextSignInRequest());
    }

    @Test
    public void switchAndBindSignOutOnceBeforeSignIn() {
        for (LoginType type : asList(LoginType.SWITCH_ACCOUNT, LoginType.LOGIN_BIND, LoginType.BIND_USER)) {
            signIn("u1");
            // For each of these types a previous sign-in is cleared first, which is why refresh
            // fails with 4 while the new sign-in screen is still open.
            GoogleLogin google = login(new GoogleLogin(type));
            assertEquals(32, nextSignInRequest());
            assertEquals("LOGIN_FAILED 4", refresh());
            handler.onActivityResult(32, Activity.RESULT_OK, account("u2", "auth-2"));
            assertEquals("ok u2 auth-2", last());
            // the next connection of the same instance goes straight to the sign-in screen
            handler.onDestroy();
            login(google);
            assertEquals(32, nextSignInRequest());
            assertEquals("ok u2 auth-2", refresh());
        }
    }

    @Test
    public void notAvailableFailsAtOnce() {
        // REFRESH without Play services fails with 1 before the looper is idled, QUERY fails with
        // 0 when google_query_allowed is "false", and SWITCH_ACCOUNT still opens the sign-in
        // screen.
        playServices(false);
        new GoogleLogin(LoginType.REFRESH).login(activity, handler, false, cb);
        playServices(true);
        meta("google_query_allowed", "false");
        new GoogleLogin(LoginType.QUERY).login(activity, handler, false, cb);
        assertEquals(asList("LOGIN_FAILED 1", "LOGIN_FAILED 0"), events);
        assertEquals(-1, nextSignInRequest());
        login(new GoogleLogin(LoginType.SWITCH_ACCOUNT));
        assertEquals(32, nextSignInRequest());
    }

    @Test
    public void logoutSignsOutAndDisconnects() {
        GoogleLogin google = signIn("u1");
        // Logout clears both the stored account and "gamesPlayer", and the next login of the same
        // instance goes to the sign-in screen.
        google.logout();
        assertFalse(store().contains("gamesPlayer"));
        assertEquals("LOGIN_FAILED 4", refresh());
        login(google);
        assertEquals(32, nextSignInRequest());

        // With google_games_enabled "false", logout keeps "gamesPlayer" but still signs the
        // account out.
        meta("google_games_enabled", "false");
        handler.onActivityResult(32, Activity.RESULT_OK, account("u2", "auth-2"));
        google.logout();
        assertTrue(store().contains("gamesPlayer"));
        assertEquals("LOGIN_FAILED 4", refresh());

        google = signIn("u3");
        handler.onDestroy();
        // After the handler is destroyed, logout leaves u3 signed in, as the final refresh shows.
        google.logout();
        assertEquals("ok u3 code-u3", refresh());
    }
}
