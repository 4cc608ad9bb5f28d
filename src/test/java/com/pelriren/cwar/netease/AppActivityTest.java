/*
 * Checks AppActivity and the static LCActivity helpers the game scripts call. It covers start-up
 * and tear-down of the GL view, the exit dialog on back, local notifications through AlarmManager
 * and AlarmReceiver, device facts, opening URLs, event dispatch to native code, and the response
 * to lifecycle and memory signals. Native-side effects are observed indirectly, through ShadowLog
 * entries and captured standard output.
 */
package com.pelriren.cwar.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.cwar.R;
import com.pelriren.luagame.LCActivity;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Matches by prefix, since some messages carry extra text after the part the tests check.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(msg));
    }

    @Test
    public void startShowsTheGameScreen() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertEquals("CWar", activity.getTitle().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL surface view is both the first child of the content view and the static instance
        // Cocos2dxGLSurfaceView hands out.
        assertSame(activity.getGLSurfaceView(), content.getChildAt(0));
        assertSame(activity.getGLSurfaceView(), Cocos2dxGLSurfaceView.getInstance());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(OpenUDID_manager.getOpenUDID());
        // The id LCActivity reports is the OpenUDID value.
        assertEquals(OpenUDID_manager.getOpenUDID(), LCActivity.getUdid());
        assertSame(activity, LCActivity.getActivity());
        assertTrue(logged("FMOD", "init com.netease.cwar"));
        assertFalse(logged("FMOD", "close"));

        // A full tear-down logs the close and clears the static activity reference.
        controller.pause().stop().destroy();
        assertTrue(logged("FMOD", "close"));
        assertNull(LCActivity.getActivity());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Back is consumed and shows a confirm dialog instead of finishing. The negative button
        // keeps the activity running, and the positive one finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ask_exit), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localNotificationIsScheduledPostedAndRemoved() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        // Both calls use id 7, so the second replaces the first and only one alarm remains. The
        // delay is in seconds, so 1.5 gives 1500 ms.
        activity.addNotification(7, "first", 60);
        activity.addNotification(7, "Your troops are ready", 1.5f);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The exact time of the call is unknown, so the trigger is bounded by 1500 ms after the
        // times read before and after it.
        assertTrue(alarm.getTriggerAtMs() >= before + 1500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1500);

        // the alarm fires: its broadcast reaches AlarmReceiver
        ShadowPendingIntent fired = shadowOf(alarm.operation);
        assertTrue(fired.isBroadcastIntent());
        Intent broadcast = fired.getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        // The receiver is invoked by hand with the saved intent, as the alarm would have delivered
        // it.
        new AlarmReceiver().onReceive(activity, broadcast);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("CWar", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your troops are ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.push, n.getSmallIcon().getResId());
        // The notification cancels itself when tapped, and tapping it opens AppActivity.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());

        // Removing by id also cancels the pending alarm.
        activity.removeNotification(7);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void deviceFactsForTheGameScripts() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("CWar", LCActivity.getAppName());

        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("Redmi 9");
        // The manufacturer is put in front of the model unless the model already starts with it.
        // The check is case-sensitive, so a lower-case model gets the prefix added.
        assertEquals("Xiaomi Redmi 9", LCActivity.getDeviceModel());
        ShadowBuild.setModel("Xiaomi Mi 9");
        assertEquals("Xiaomi Mi 9", LCActivity.getDeviceModel());
        ShadowBuild.setModel("xiaomi Mi 9");
        assertEquals("Xiaomi xiaomi Mi 9", LCActivity.getDeviceModel());

        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The first line of /proc/meminfo gives the total in kB, and dividing by 1024 gives MB;
        // 8000000 kB reports 7812.
        assertEquals(Integer.parseInt(first.split("\\s+")[1]) / 1024, LCActivity.getSystemMemory());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only wifi and mobile are named. Ethernet, or no active network, reports none.
        assertEquals("wifi", LCActivity.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", LCActivity.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("none", LCActivity.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", LCActivity.getNetworkStatus());
    }

    @Test
    public void openUrlStartsAViewActivity() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.openUrl("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    @Test
    public void eventReachesTheNativeLibraryOnTheGlThread() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            // The event reaches standard output from another thread, so the test polls up to about
            // 2 s (100 × 20 ms). System.out is restored in finally even if the wait throws.
            activity.dispatchEventEx("onLogin", "{\"uid\":\"42\"}");
            for (int i = 0; i < 100 && captured.size() == 0; i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }
        assertEquals("dispatchEvent onLogin {\"uid\":\"42\"}", captured.toString("UTF-8").trim());
    }

    @Test
    public void glViewResumesOnlyAfterAPauseAndBackgroundTrimFinishes() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The first start does not resume the GL view. Only a start after a pause and stop logs
        // onResume.
        assertFalse(logged("Cocos2dxGLSurfaceView", "onResume"));
        controller.pause().stop().start();
        assertTrue(logged("Cocos2dxGLSurfaceView", "onResume"));

        AppActivity activity = controller.get();
        // A low-memory signal while running keeps the activity. A background trim finishes it.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(activity.isFinishing());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertTrue(activity.isFinishing());
    }
}
