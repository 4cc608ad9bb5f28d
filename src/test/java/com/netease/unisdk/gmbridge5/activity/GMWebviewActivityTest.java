package com.netease.unisdk.gmbridge5.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.unisdk.gmbridge5.GmBridge;
import com.netease.unisdk.gmbridge5.GmSettings;
import com.netease.unisdk.gmbridgelib.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GMWebviewActivityTest {
    private static final String PAGE = "http://127.0.0.1/gm/page";
    private ActivityController<GMWebviewActivity> controller;
    private GMWebviewActivity act;

    @After
    public void tearDown() {
        GmSettings.ORIENTATION = 2;
    }

    private GMWebviewActivity open() {
        // setup() runs create, start and resume, so the page URL has already been loaded when open
        // returns.
        controller = Robolectric.buildActivity(GMWebviewActivity.class,
                new Intent().putExtra(GMWebviewActivity.GM_WEBVIEW_URL, PAGE)).setup();
        return act = controller.get();
    }

    private WebView webView() {
        return (WebView) act.findViewById(R.id.web);
    }

    private ShadowWebView web() {
        return shadowOf(webView());
    }

    private void nav(String url) {
        // Handled URLs must not be left to the WebView, so false is expected. Draining the looper
        // lets callbacks posted by the handler load their javascript: answer.
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(webView(), url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        return web().getLastLoadedUrl();
    }

    private void awaitLast(String expected) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, before the final assertion reports the last URL
        // seen.
        for (int i = 0; i < 500 && !expected.equals(last()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, last());
    }

    // job 5: the page, its navigation bar, layouts by orientation, pause/resume, close listener, destroy
    @Test
    public void pageNavigationOrientationAndClose() {
        // ORIENTATION 1 gives a portrait screen with a horizontal bottom bar. Value 2 gives
        // landscape with a vertical bar.
        GmSettings.ORIENTATION = 1;
        open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) act.findViewById(R.id.bottom_layout)).getOrientation());
        controller.pause().stop().destroy();

        GmSettings.ORIENTATION = 2;
        open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) act.findViewById(R.id.bottom_layout)).getOrientation());
        assertEquals(PAGE, last());

        // Each navigation button first loads a javascript: notice for the page and then acts. Back
        // calls goBack only when history exists, so canGoBack is set first.
        web().setCanGoBack(true);
        act.findViewById(R.id.back).performClick();
        assertEquals("javascript:gmbridge_back('')", last());
        assertEquals(1, web().getGoBackInvocations());
        act.findViewById(R.id.forward).performClick();
        assertEquals("javascript:gmbridge_forward('')", last());
        act.findViewById(R.id.refresh).performClick();
        assertEquals("javascript:gmbridge_refresh('')", last());
        assertEquals(1, web().getReloadInvocations());

        // Lifecycle changes are also reported to the page: pause as enterbackground and resume as
        // onresume.
        controller.pause();
        assertEquals("javascript:gmbridge_enterbackground('')", last());
        controller.resume();
        assertEquals("javascript:gmbridge_onresume('')", last());

        final int[] closed = {0};
        // The bridge only registers a static close listener here. It is cleared at the end of the
        // test so later tests do not call it.
        GmBridge bridge = new GmBridge(act);
        bridge.setWebCloseListener(() -> closed[0]++);
        // Close notifies the page first and finishes only after a short delay, which is why
        // finishing is checked before and after 100 ms of looper time.
        act.findViewById(R.id.close).performClick();
        assertEquals("javascript:gmbridge_close('')", last());
        assertFalse(act.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(act.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, closed[0]);

        open();
        // Destroying a bridge also finishes a web activity that is still open.
        bridge.destroy();
        assertTrue(act.isFinishing());
        GmBridge.sWebCloseListener = null;
    }

    // job 6: device info, with the battery once a broadcast arrived
    @Test
    public void deviceInfoWithBattery() throws Exception {
        open();
        // The device info comes back as a JSON string inside the callback call, and the regex
        // strips the javascript:cb('...') wrapper around it.
        nav("http://127.0.0.1/csa/info?callback=cb");
        JSONObject info = new JSONObject(last().replaceAll("^javascript:cb\\('(.*)'\\)$", "$1"));
        assertEquals("com.netease.cwar", info.getString("packageName"));
        // The battery level reads -1 until a battery broadcast has been received.
        assertEquals(-1, info.getInt("batteryLevel"));

        // The level is scaled to a percentage: 30 of a scale of 200 gives 30 * 100 / 200 = 15.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        nav("http://127.0.0.1/csa/info?callback=cb");
        info = new JSONObject(last().replaceAll("^javascript:cb\\('(.*)'\\)$", "$1"));
        assertEquals(15, info.getInt("batteryLevel"));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, info.getInt("batteryStatus"));
    }

    // job 7: image upload from the album and the camera, permission refusal, cancel and failure
    @Test
    public void imageUploadAlbumCameraAndCancel() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first upload gets the body img42, which becomes the callback value. The second
        // upload gets a 500.
        server.enqueue(new MockResponse().setBody("img42"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String upload = server.url("/csa/upload/image?callback=up").toString();
        open();
        ShadowActivity sa = shadowOf(act);

        nav(upload);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // With no camera activity resolvable yet, the chooser offers only the album entry.
        assertEquals(1, shadowOf(dlg).getItems().length);
        shadowOf(dlg).clickOnItem(0);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(act.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("JPEGDATA".getBytes()));
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // 'uploading' is reported before the POST is made. The multipart body carries the picked
        // image's bytes under the field name file.
        assertEquals("javascript:up('uploading')", last());
        RecordedRequest req = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /csa/upload/image?callback=up HTTP/1.1", req.getRequestLine());
        String body = req.getBody().readUtf8();
        assertTrue(body.contains("name=\"file\"") && body.contains("JPEGDATA"));
        awaitLast("javascript:up('img42')");

        nav(upload);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Cancelling the picker reports 'cancel' and sends nothing.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        awaitLast("javascript:up('cancel')");

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "cam";
        camera.activityInfo.name = "Cam";
        // Once a camera activity resolves for ACTION_IMAGE_CAPTURE, the chooser offers a second,
        // camera entry.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        nav(upload);
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(dlg).getItems().length);
        shadowOf(dlg).clickOnItem(1);
        ShadowActivity.PermissionsRequest ask = sa.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        sa.getNextStartedActivityForResult(); // the system's permission dialog
        // A refusal shows the permission_tip toast and starts no capture.
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(act.getString(R.string.permission_tip), ShadowToast.getTextOfLatestToast());
        assertNull(sa.getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After a grant the capture starts with EXTRA_OUTPUT set to a FileProvider URI. Its last
        // segment names a file in the external Pictures directory.
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = sa.getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.netease.cwar.gmbridge.fileprovider", out.getAuthority());
        File shot = new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        // The capture result carries no data, and the upload reads the file named by EXTRA_OUTPUT,
        // so the bytes are written there before the result is delivered.
        try (FileOutputStream f = new FileOutputStream(shot)) {
            f.write("CAMDATA".getBytes());
        }
        sa.receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("CAMDATA"));
        // This upload meets the queued 500 status, and the page is told 'cancel'.
        awaitLast("javascript:up('cancel')");
        server.shutdown();
    }

    // job 8: record (after asking for the microphone), stop, cancel, play and stop playing
    @Test
    public void voiceRecordAndPlayback() throws Exception {
        open();
        // With RECORD_AUDIO denied, start_record asks for it first, and recording begins once the
        // grant arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        nav("http://127.0.0.1/csa/start_record?callback=vcb");
        ShadowActivity.PermissionsRequest ask = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        nav("http://127.0.0.1/csa/stop_record");
        String path = act.getCacheDir().getAbsolutePath();
        // stop_record reports a file in the cache directory named gm_voice_ followed by digits and
        // .amr.
        assertTrue(last(), last().matches("javascript:vcb\\('" + path + "/gm_voice_\\d+\\.amr'\\)"));
        File rec = new File(last().substring("javascript:vcb('".length(), last().length() - 2));
        // The file is created if missing, so the next step can show that cancel_record leaves a
        // delivered recording in place.
        assertTrue(rec.exists() || rec.createNewFile());
        nav("http://127.0.0.1/csa/cancel_record"); // the delivered recording stays
        assertTrue(rec.exists());

        // A cancel between start and stop drops the pending callback, so vcb2 is never called.
        nav("http://127.0.0.1/csa/start_record?callback=vcb2");
        nav("http://127.0.0.1/csa/cancel_record");
        nav("http://127.0.0.1/csa/stop_record");
        assertFalse(last().contains("vcb2"));

        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the activity creates is captured. Registering 5000 ms of media info
        // for the path lets the player prepare and start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String clip = new File(path, "clip.amr").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // play_record takes the file path in the url parameter and starts playback. stop_play
        // releases the player, leaving it in the END state.
        nav("http://127.0.0.1/csa/play_record?url=" + Uri.encode(clip) + "&name=clip");
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        nav("http://127.0.0.1/csa/stop_play");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    // job 9: window size and alignment of content_view; bad numbers keep 1.0
    @Test
    public void setWindowSize() {
        open();
        int sw = act.getResources().getDisplayMetrics().widthPixels;
        int sh = act.getResources().getDisplayMetrics().heightPixels;
        // w and h are fractions of the screen. Horizontal margins are split by align, and vertical
        // ones are always equal. For a 320 px width, the content is 160 wide: left gives margins 0
        // and 160, right gives 160 and 0, and center gives 80 and 80.
        int w = (int) (sw * 0.5f);
        int mh = (sh - (int) (sh * 0.8f)) / 2;
        String[][] cases = {{"left", "0", String.valueOf(sw - w)}, {"right", String.valueOf(sw - w), "0"},
                {"center", String.valueOf((sw - w) / 2), String.valueOf((sw - w) / 2)}};
        for (String[] c : cases) {
            nav("http://127.0.0.1/csa/set_window_size?w=0.5&h=0.8&align=" + c[0]);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) act.findViewById(R.id.content_view).getLayoutParams();
            assertEquals(c[0], Integer.parseInt(c[1]), lp.leftMargin);
            assertEquals(c[0], Integer.parseInt(c[2]), lp.rightMargin);
            assertEquals(mh, lp.topMargin);
            assertEquals(mh, lp.bottomMargin);
        }
        // A width that will not parse leaves the content full size, so all four margins are zero.
        nav("http://127.0.0.1/csa/set_window_size?w=abc&align=left");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) act.findViewById(R.id.content_view).getLayoutParams();
        assertEquals(0, lp.leftMargin + lp.rightMargin + lp.topMargin + lp.bottomMargin);
    }

    // job 10: video link opens a viewer
    @Test
    public void playVideo() {
        open();
        // The link is opened with ACTION_VIEW and the type video/mp4.
        nav("http://127.0.0.1/csa/play_video?link=" + Uri.encode("http://127.0.0.1/v.mp4"));
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("http://127.0.0.1/v.mp4", view.getDataString());
        nav("http://127.0.0.1/csa/play_video"); // no link
        // checkActivities(true) makes starting an intent that no activity resolves fail, so the
        // activity must handle the failure and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no video player
        nav("http://127.0.0.1/csa/play_video?link=" + Uri.encode("http://127.0.0.1/v.mp4"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    // job 11: gmbridge://extend reaches the SDK core with methodId; bad JSON calls nothing
    @Test
    public void extendFunctionCall() throws Exception {
        open();
        // The params JSON is passed on with methodId set to "gm" plus the path name. Without
        // params only methodId is sent, and params that fail to parse make no call. So three URLs
        // give two logged calls under SdkBase.
        nav("gmbridge://extend/Foo?params=" + URLEncoder.encode("{\"a\":1}", "UTF-8") + "&callback=cb");
        nav("gmbridge://extend/Bar");
        nav("gmbridge://extend/Baz?params=" + URLEncoder.encode("{bad", "UTF-8"));
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("SdkBase");
        assertEquals(2, calls.size());
        JSONObject first = new JSONObject(calls.get(0).msg.substring("extendFuncCall ".length()));
        assertEquals(1, first.getInt("a"));
        assertEquals("gmFoo", first.getString("methodId"));
        assertEquals("extendFuncCall {\"methodId\":\"gmBar\"}", calls.get(1).msg);
    }

    // job 12: <input type=file> opens the image chooser; the chosen file or none goes back
    @Test
    public void fileChooser() {
        open();
        ShadowActivity sa = shadowOf(act);
        List<Object> got = new ArrayList<>();
        ValueCallback<Uri[]> cb = got::add;
        // Returning true takes over the callback. The chooser wraps an ACTION_GET_CONTENT intent
        // in EXTRA_INTENT and uses REQUEST_CODE_INPUT_FILE_CODE.
        assertTrue(web().getWebChromeClient().onShowFileChooser(webView(), cb, null));
        ShadowActivity.IntentForResult chooser = sa.getNextStartedActivityForResult();
        assertEquals(GMWebviewActivity.REQUEST_CODE_INPUT_FILE_CODE, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://media/external/images/7");
        sa.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, (Uri[]) got.get(0));

        web().getWebChromeClient().onShowFileChooser(webView(), cb, null);
        // A cancelled chooser still calls back, with null, so the page is not left waiting.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }
}
