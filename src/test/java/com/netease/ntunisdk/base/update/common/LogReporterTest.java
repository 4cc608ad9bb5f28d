/*
 * Robolectric tests for LogReporter, which queues update events in the "unisdk_updatelog_info"
 * preferences and posts each one as JSON to a MockWebServer from a HandlerThread named "LogReq".
 * setUp resets the store and sets the static cachedLogTime to 0 by reflection, so no interval
 * carries over between tests; tearDown ends the LogReq thread. Reporting starts only when use_dex
 * is set; initWithDex also writes a send-interval file with "1" and the app fields copied into
 * each request. The tests read back log_cnt (events queued), loged_cnt (events already sent in the
 * current pass) and time (the stored send time).
 */
package com.netease.ntunisdk.base.update.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private static final String LOG = "unisdk_updatelog_info";
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        UpdateCommonTest.resetStore();
        Field cached = LogReporter.class.getDeclaredField("cachedLogTime");
        cached.setAccessible(true);
        cached.set(null, 0);
        context = RuntimeEnvironment.getApplication();
        // Listens on the loopback address with a free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        // The thread is found by name among live threads, then quit and joined for up to 5 s so it
        // does not outlive the test.
        HandlerThread t = logReq();
        if (t != null) {
            t.quit();
            t.join(5000);
        }
        server.shutdown();
    }

    private static HandlerThread logReq() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("LogReq".equals(t.getName()) && t.isAlive()) return (HandlerThread) t;
        }
        return null;
    }

    /** use_dex set, a 1 ms interval file, the app fields and the log server's address. */
    private void initWithDex() throws Exception {
        PreferenceStore.open(context, LOG);
        PreferenceStore.putInt(LOG, "use_dex", 1, true);
        // The "1" in this file makes the interval 1 ms, so the send time is almost the recording
        // time.
        Files.write(new File(context.getExternalFilesDir(null), "unipatch_logtime").toPath(), "1".getBytes());
        PreferenceStore.open(context, "app");
        PreferenceStore.putString("app", "game_id", "g7", false);
        PreferenceStore.putInt("app", "app_ver", 12, true);
        LogReporter.init(context);
        LogReporter.setCheckUrl(server.url("/log").toString());
    }

    /** Waits (real time, about 1 ms) for the stored send time, then lets the LogReq delay run out. */
    private static void reachSendTime(long time) throws InterruptedException {
        while (System.currentTimeMillis() < time) Thread.sleep(1);
        // The stored time is compared with the wall clock, so the wait is real; advancing the
        // shadow clock makes the delayed message on LogReq due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
    }

    private static int count(String name) {
        return PreferenceStore.getInt(LOG, name, 0);
    }

    @Test
    public void recordedEventIsPostedAtTheSendTime() throws Exception {
        LogReporter.init(context);
        // Without use_dex no LogReq thread is started, and the first log line explains why.
        assertNull(logReq());
        assertEquals("no dex deploy", ShadowLog.getLogsForTag("LogReq").get(0).msg);

        initWithDex();
        assertNotNull(logReq());
        server.enqueue(new MockResponse().setBody("{\"suc\":1}"));
        LogReporter.recordEvent("app", "download", "patch1", "http://cdn/p1");
        long time = PreferenceStore.getLong(LOG, "time");
        assertTrue(time > 0 && time <= System.currentTimeMillis() + 1); // 1 ms interval from the file
        assertEquals(1, count("log_cnt"));

        reachSendTime(time);
        RecordedRequest req = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", req.getMethod());
        JSONObject body = new JSONObject(req.getBody().readUtf8());
        assertEquals("download", body.getString("step"));
        assertEquals("patch1", body.getString("name"));
        assertEquals("http://cdn/p1", body.getString("download_url"));
        assertEquals("g7", body.getString("game_id"));
        assertEquals(12, body.getInt("app_ver"));
        assertTrue(body.getLong("time_offset") <= 0);
        // The response is handled on the LogReq looper; a successful send resets both counters and
        // the send time to 0.
        shadowOf(logReq().getLooper()).idle();
        assertEquals(0, count("log_cnt"));
        assertEquals(0, count("loged_cnt"));
        assertEquals(0L, PreferenceStore.getLong(LOG, "time"));
    }

    @Test
    public void sendLoopRetriesFiveTimesKeepsTheQueueAndResetsWhenAllAreSent() throws Exception {
        initWithDex();
        LogReporter.recordEvent("app", "unzip", "a", "u");
        LogReporter.recordEvent("app", "unzip", "a", "u"); // same step/name/url: queued once
        LogReporter.recordEvent("app", "unzip", "b", "u");
        // The duplicate was dropped, so two events are queued.
        assertEquals(2, count("log_cnt"));
        long time = PreferenceStore.getLong(LOG, "time");
        // Five 500 responses use up the loop's five tries; the queue, the counters and the send
        // time are all left unchanged.
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setResponseCode(500));

        reachSendTime(time);
        shadowOf(logReq().getLooper()).idle();
        assertEquals(5, server.getRequestCount());
        assertEquals(2, count("log_cnt"));
        assertEquals(0, count("loged_cnt"));
        assertEquals(time, PreferenceStore.getLong(LOG, "time"));

        // next pass: "a" is taken, "b" is refused ({"suc":0}) five times
        server.enqueue(new MockResponse().setBody("{\"suc\":1}"));
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody("{\"suc\":0}"));
        LogReporter.scheduleSend(0);
        shadowOf(logReq().getLooper()).idle();
        // This pass sends "a" once and "b" five times, so 5 + 6 = 11 requests; loged_cnt becomes 1
        // while both events stay queued.
        assertEquals(11, server.getRequestCount());
        assertEquals(1, count("loged_cnt"));
        assertEquals(2, count("log_cnt"));

        // last pass starts at "b"; once it is taken everything goes back to 0
        for (int i = 0; i < 11; i++) server.takeRequest();
        server.enqueue(new MockResponse().setBody("{\"suc\":1}"));
        LogReporter.scheduleSend(0);
        shadowOf(logReq().getLooper()).idle();
        // The pass resumes at index loged_cnt = 1, which is "b".
        assertEquals("b", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("name"));
        assertEquals(0, count("log_cnt"));
        assertEquals(0, count("loged_cnt"));
        assertEquals(0L, PreferenceStore.getLong(LOG, "time"));
    }
}
