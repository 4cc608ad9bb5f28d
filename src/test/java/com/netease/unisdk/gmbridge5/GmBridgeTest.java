/*
 * Drives GmBridge inside a plain Robolectric activity. The tests cover opening GM pages with a
 * token obtained through an injected ITokenRequest, caching that token per role across bridge
 * restarts, building the floating menu from the token response, and keeping red-dot ids per role.
 * The bridge helper counts token requests and can answer them at once from the answer field;
 * otherwise the tests feed responses through setGenTokenResponse. Work done on other threads is
 * awaited with until, which keeps draining the main looper so that UI effects posted by that work
 * are visible to the assertions.
 */
package com.netease.unisdk.gmbridge5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.netease.unisdk.gmbridge5.data.DataManager;
import com.netease.unisdk.gmbridge5.floatmenu.MenuItem;
import com.netease.unisdk.gmbridgelib.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GmBridgeTest {
    private Activity act;
    private GmBridge gm;
    /**
     * This field is volatile so the polling loop in until sees increments made on whatever thread
     * calls doRequest.
     */
    private volatile int requests;
    private String answer; // a token request that answers at once with this

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        gm = bridge();
    }

    @After
    public void tearDown() {
        // Each test's bridge is destroyed so its views and listeners do not carry over into the
        // next test.
        gm.destroy();
    }

    private GmBridge bridge() {
        final GmBridge g = new GmBridge(act);
        g.setTokenRequest(new ITokenRequest() {
            @Override
            public void doRequest() {
                requests++;
                // Answering from inside doRequest lets a test model a server that responds before
                // the request call returns.
                if (answer != null) g.setGenTokenResponse(answer);
            }
        });
        return g;
    }

    /**
     * expireTime is absolute epoch seconds: now plus expire. An expire of 100 gives a token that
     * is valid for 100 s, and -1 gives one that has already expired. When a menu is given, it is
     * spliced in as a raw JSON array.
     */
    private static String resp(long expire, String menu) {
        return "{\"host\":\"http://gm.test\",\"token\":\"tk\",\"refer\":\"http://gm.test/index\",\"expireTime\":"
                + (System.currentTimeMillis() / 1000 + expire) + (menu == null ? "" : ",\"menu\":" + menu) + "}";
    }

    private static void until(Callable<Boolean> cond) throws Exception {
        // Polls every 5 ms for up to 5 s, draining the main looper each round so that posted
        // callbacks can make the condition true. The final idle flushes anything posted by the
        // step that met the condition.
        for (long end = System.currentTimeMillis() + 5000; !cond.call(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started;

    private String opened() throws Exception {
        // The started intent is kept so its GM_WEBVIEW_URL extra can be read once it appears.
        until(() -> (started = shadowOf(act).getNextStartedActivity()) != null);
        return started.getStringExtra("GM_WEBVIEW_URL");
    }

    private boolean shown(int id) {
        View v = act.findViewById(id);
        return v != null && v.isShown();
    }

    @Test
    public void openGMPageAsksForTokenThenOpensWholeUrl() throws Exception {
        // An absolute URL is opened as given, and no token request is made for it.
        gm.openGMPage("https://other.test/p");
        assertEquals("https://other.test/p", opened());

        // A relative path needs a token. A loading dialog stays up and nothing is started until
        // the response arrives.
        gm.openGMPage("/page?x=1");
        until(() -> requests == 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());

        gm.setGenTokenResponse(resp(100, null));
        // The token is appended with & when the path already has a query, as in page?x=1&token=tk,
        // and with ? otherwise. An empty path opens the refer URL. All three reuse the cached
        // token, so requests stays at 1.
        assertEquals("http://gm.test/page?x=1&token=tk", opened());
        assertFalse(loading.isShowing());
        gm.openGMPage("/q");
        assertEquals("http://gm.test/q?token=tk", opened());
        gm.openGMPage("");
        assertEquals("http://gm.test/index", opened());
        assertEquals(1, requests);

        // Two answers to the same request must still leave no dialog showing afterward.
        gm.requestMenus(); // answered twice before the UI thread runs
        shadowOf(Looper.getMainLooper()).idle();
        gm.setGenTokenResponse(resp(100, null));
        gm.setGenTokenResponse(resp(100, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tokenCacheIsKeptPerRoleUntilExpiry() throws Exception {
        answer = resp(100, null);
        gm.setRoleId("r1");
        gm.openGMPage("/a");
        // With an answer set, the request is met synchronously, and the token is cached under role
        // r1.
        assertEquals("http://gm.test/a?token=tk", opened());
        assertEquals(1, requests);

        gm.destroy(); // restart: the cache comes from the file
        gm = bridge();
        gm.setRoleId("r1");
        gm.openGMPage("/b");
        assertEquals("http://gm.test/b?token=tk", opened());
        assertEquals(1, requests);

        answer = null;
        gm.setRoleId("r2"); // own cache
        gm.openGMPage("/b");
        // Role r2 has no cached token, so a new request goes out even though r1's token is still
        // valid.
        until(() -> requests == 2);
        gm.setGenTokenResponse(resp(-1, null)); // already expired: asks again, opens nothing
        until(() -> requests == 3);
        // An expired response triggers another request (the third) instead of opening the page.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void menusFromTokenResponseOpenPagesAndCloseHidesButton() throws Exception {
        // A separate server serves one real PNG and then a 404, in that order.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/uni_gm_f_icon.png")))));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // This file is placed in gm_icon under the same last path segment as menu c's icon URL, so
        // c's icon is read from the cache and never fetched.
        File cached = new File(act.getFilesDir(), "gm_icon/cached.png");
        cached.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/uni_gm_f_libao.png"), cached.toPath());
        // The five menus cover every icon source in turn: a drawable name, a download, a cache
        // hit, an unreachable port, and an error status.
        answer = resp(100, "[{\"id\":\"a\",\"name\":\"A\",\"url\":\"/a\",\"icon\":\"uni_gm_f_libao\"},"
                + "{\"id\":\"b\",\"name\":\"B\",\"url\":\"/b?q=1\",\"icon\":\"" + server.url("/i/dl.png") + "\"},"
                + "{\"id\":\"c\",\"name\":\"C\",\"url\":\"/c\",\"icon\":\"" + server.url("/x/cached.png") + "\"},"
                + "{\"id\":\"d\",\"name\":\"D\",\"url\":\"/d\",\"icon\":\"http://127.0.0.1:1/none.png\"},"
                + "{\"id\":\"e\",\"name\":\"E\",\"url\":\"/e\",\"icon\":\"" + server.url("/i/gone.png") + "\"}]");
        // A red-dot message is enough to show the floating button before any token is known.
        gm.receiveMessage("{\"msgs\":[{\"menu_id\":\"a\"},{\"menu_id\":\"b\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.icon_iv));

        act.findViewById(R.id.icon_iv).performClick(); // tap: token, then the menu list
        final ViewGroup list = act.findViewById(R.id.expand_layout);
        // Six rows: the five menus plus a close entry, which is the last row at index 5.
        until(() -> list.isShown() && list.getChildCount() == 6);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<MenuItem> menus = gm.getDataManager().getMenus();
        assertNotNull(menus.get(0).iconBmp);
        assertNotNull(menus.get(1).iconBmp);
        assertNotNull(menus.get(2).iconBmp);
        assertNull(menus.get(3).iconBmp);
        assertNull(menus.get(4).iconBmp); // an error status is no icon, and nothing is cached
        assertFalse(new File(act.getFilesDir(), "gm_icon/gone.png").exists());
        // Only b and e reach the server. c came from the cache and d never connected, so the first
        // recorded path is b's.
        assertEquals(2, server.getRequestCount());
        assertEquals("/i/dl.png", server.takeRequest().getPath());
        server.shutdown();
        // The red dot appears on rows whose id is in the red set (a) and not on the others (c).
        assertTrue(list.getChildAt(0).findViewById(R.id.icon_red_iv).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.icon_red_iv).isShown());

        list.getChildAt(0).performClick();
        assertEquals("http://gm.test/a?token=tk", opened());
        // Opening a menu clears its red dot. The float button's dot stays because b is still red.
        assertFalse(gm.getDataManager().isRedMenu("a"));
        assertTrue(shown(R.id.icon_red_iv)); // b still red

        act.findViewById(R.id.icon_iv).performClick();
        until(() -> list.isShown());
        list.getChildAt(5).performClick(); // close entry -> confirm
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the close is confirmed the button stays hidden, even across sdkOnResume.
        assertFalse(shown(R.id.icon_iv));
        gm.sdkOnResume();
        assertFalse(shown(R.id.icon_iv));

        // setFloatBtnVisible(true) brings the button back. From then on a pause hides it and a
        // resume shows it again.
        gm.setFloatBtnVisible(true);
        shadowOf(Looper.getMainLooper()).idle();
        gm.sdkOnPause();
        assertFalse(shown(R.id.icon_iv));
        gm.sdkOnResume();
        assertTrue(shown(R.id.icon_iv));
    }

    @Test
    public void redDotsKeptPerRole() throws Exception {
        gm.setRoleId("r1");
        // The bare 7 in the list is skipped. The second message shows that a top-level menu_id is
        // also taken as a single red id.
        gm.receiveMessage("{\"msgs\":[{\"menu_id\":\"a\"},7,{\"menu_id\":\"bc\"},{\"menu_id\":\"c\"}]}");
        gm.receiveMessage("{\"menu_id\":\"d\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.icon_iv));
        assertTrue(shown(R.id.icon_red_iv));
        DataManager dm = gm.getDataManager();
        assertFalse(dm.isRedMenu("b")); // whole ids only
        dm.removeRedId("bc");
        // After bc is removed, the remaining ids come back in arrival order.
        assertArrayEquals(new String[] {"a", "c", "d"}, dm.getRedIds());

        gm.setRoleId("r2");
        // Switching role gives an empty red set, reported as null rather than as an empty array.
        assertNull(dm.getRedIds());
        gm.receiveMessage("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.icon_red_iv));

        // The recreated bridge loads r1's red ids back from storage when the role is set again.
        gm.destroy();
        gm = bridge();
        gm.setRoleId("r1");
        assertArrayEquals(new String[] {"a", "c", "d"}, gm.getDataManager().getRedIds());
    }
}
