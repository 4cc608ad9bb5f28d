/*
 * Exercises the update module's helpers under Robolectric. PreferenceStore is a static registry of
 * named SharedPreferences files whose writes can be staged or committed. UpdateHttpHelper fetches
 * JSON and downloads files from a local MockWebServer. UpdateHandler hands messages to a callback
 * on the main looper. Each test first clears PreferenceStore's static fields through reflection so
 * no file is open, and starts the server on a loopback port that tearDown shuts down.
 */
package com.netease.ntunisdk.base.update.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCommonTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterward, so download
     * targets from one test never reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server; a
     * MockWebServer can be started only once.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;

    /** PreferenceStore keeps its files in statics; each test starts with none opened. */
    static void resetStore() throws Exception {
        // Setting these three statics to null puts the store back to its unopened state. Without
        // this, files opened by an earlier test in the same class loader would still be
        // registered.
        for (String name : new String[] {"preferences", "editors", "appContext"}) {
            Field f = PreferenceStore.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetStore();
        context = RuntimeEnvironment.getApplication();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void preferenceStoreOpensReadsAndDumps() {
        PreferenceStore.open(context, "cfg");
        // Reads from a name that was never opened fall back to the supplied default. getLong
        // without a default falls back to 0.
        assertEquals(7, PreferenceStore.getInt("never", "n", 7));
        assertEquals("d", PreferenceStore.getString("never", "s", "d"));
        assertEquals(0L, PreferenceStore.getLong("never", "l"));
        PreferenceStore.putInt("never", "n", 1, true); // dropped, not an error
        assertEquals(7, PreferenceStore.getInt("never", "n", 7));

        // The key and suffix are joined with an underscore, so "a" and "b" are stored under the
        // raw key "a_b", as the next read through getSharedPreferences checks.
        PreferenceStore.putStringWithSuffix("cfg", "a", "b", "v");
        PreferenceStore.putLong("cfg", "l", 5L, true);
        assertEquals("v", context.getSharedPreferences("cfg", 0).getString("a_b", null));
        assertEquals("v", PreferenceStore.getStringWithSuffix("cfg", "a", "b", null));
        assertEquals(5L, PreferenceStore.getLong("cfg", "l"));

        // The log is cleared first so only the dump's lines are counted. The dump writes one
        // "name: key: value" line per entry under the UniSp tag.
        ShadowLog.clear();
        PreferenceStore.dumpPreferences("cfg");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UniSp")) lines.add(item.msg);
        assertTrue(lines.contains("cfg: a_b: v"));
        assertTrue(lines.contains("cfg: l: 5"));
    }

    @Test
    public void stagedValuesWaitForTheNextCommitOfTheSameName() {
        // A direct handle on the same file shows what was really committed, as opposed to what the
        // store has only staged.
        SharedPreferences raw = context.getSharedPreferences("cfg", 0);
        PreferenceStore.open(context, "cfg");
        PreferenceStore.open(context, "other");
        // The false flag stages the write without committing it; the true flag on the next line
        // commits at once, but only for the "other" file.
        PreferenceStore.putString("cfg", "s", "x", false);
        PreferenceStore.putInt("other", "i", 1, true);
        PreferenceStore.open(context, "cfg"); // reopening keeps the staged value
        assertFalse(raw.contains("s"));
        // A staged value is not visible through the store's getters either, so the default comes
        // back until a commit.
        assertEquals("d", PreferenceStore.getString("cfg", "s", "d"));
        // The next committing put on "cfg" writes both its own value and the string staged
        // earlier.
        PreferenceStore.putInt("cfg", "i", 2, true);
        assertEquals("x", raw.getString("s", null));
        assertEquals(2, raw.getInt("i", 0));
    }

    @Test
    public void fetchJsonReturnsTheServedObjectAndThrowsOtherwise() throws Exception {
        String url = server.url("/update.json").toString();
        // The body parses as a JSON object, and the request checked below shows that fetchJson
        // used GET.
        server.enqueue(new MockResponse().setBody("{\"version\":\"1.2\",\"size\":3}"));
        JSONObject json = UpdateHttpHelper.fetchJson(url);
        assertEquals("1.2", json.getString("version"));
        assertEquals("GET", server.takeRequest().getMethod());

        // A body that is not JSON and a 404 status both end in IOException. The responses are
        // queued in order, so the loop meets each once.
        server.enqueue(new MockResponse().setBody("<html>"));
        server.enqueue(new MockResponse().setResponseCode(404));
        for (int i = 0; i < 2; i++) {
            try {
                UpdateHttpHelper.fetchJson(url);
                fail();
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void downloadFileWritesTheBodyOrReturnsFalse() throws Exception {
        // The (byte) cast wraps i into a repeating 0..255 pattern, so a truncated or reordered
        // copy fails the array comparison.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        server.enqueue(new MockResponse().setBody("x"));
        File out = new File(tmp.getRoot(), "patch.zip");
        String url = server.url("/patch.zip").toString();

        assertTrue(UpdateHttpHelper.downloadFile(url, out.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
        // The parent directories do not exist, so the write fails and downloadFile reports false
        // rather than throwing.
        assertFalse(UpdateHttpHelper.downloadFile(url, new File(tmp.getRoot(), "no/dir/f").getPath()));
    }

    @Test
    public void updateHandlerDeliversOnTheMainThread() {
        final List<Object> got = new ArrayList<>();
        UpdateCallback callback = (what, result) -> {
            got.add(what);
            got.add(result);
            got.add(Looper.myLooper() == Looper.getMainLooper());
        };
        // Robolectric's paused main looper holds the message, so nothing is delivered until idle()
        // runs it. An empty message carries a null result, and the callback confirms that it ran
        // on the main looper.
        new UpdateHandler(callback).sendEmptyMessage(3);
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.get(0));
        assertNull(got.get(1));
        assertEquals(true, got.get(2));
    }
}
