/*
 * Records one voice message at a time into the app's cache dir, as AMR narrowband, and plays one
 * file path or address at a time. The state lives in static fields, so every call shares the one
 * recorder, file, player, activity and callback name. startRecord asks for RECORD_AUDIO when it is
 * missing; the host activity must then pass its permission results to onRequestPermissionsResult,
 * which starts the recording. stopRecord gives the file's path to the page through
 * GMWebviewActivity.jsCallback, while cancelRecord deletes the file. playback stops any earlier
 * player first, and the player releases itself on completion.
 */
package com.netease.unisdk.gmbridge5.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.utils.PermissionUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Voice messages of the GM page: records into the app's cache with MediaRecorder and plays a path
 * or address with MediaPlayer. One recording and one playback at a time.
 */
public class VoiceManager {
    private static final String TAG = "gm_bridge VoiceManager";
    /**
     * onRequestPermissionsResult acts only on this code, so the permission request and the host's
     * forwarded result must both use it.
     */
    public static final int REQUEST_CODE_RECORD_AUDIO = 327;

    /**
     * Held weakly so the static field does not keep a finished activity reachable; once get()
     * returns null, the deferred start and stopRecord's callback are skipped.
     */
    private static WeakReference<Activity> sActivity;
    private static String sCallback;
    /**
     * Non-null only between a successful start() and releaseRecorder, so it tells whether a
     * recording is running.
     */
    private static MediaRecorder sRecorder;
    /**
     * Set when a recording begins; cleared when stop hands the file on, when cancel deletes it, or
     * when start fails.
     */
    private static File sRecordFile;
    private static MediaPlayer sPlayer;

    /**
     * Starts recording; asks for RECORD_AUDIO first when it is missing, and then starts from
     * onRequestPermissionsResult once it is granted.
     */
    public static void startRecord(Activity activity, String callback) {
        // Stored before the permission check because the deferred start in
        // onRequestPermissionsResult reads both fields.
        sActivity = new WeakReference<>(activity);
        sCallback = callback;
        if (!PermissionUtil.checkPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            // The request is asynchronous, so nothing is recorded here; the grant arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_RECORD_AUDIO);
            return;
        }
        record(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_RECORD_AUDIO) {
            return;
        }
        Activity activity = sActivity == null ? null : sActivity.get();
        // Only the first result is checked because the request asks for just RECORD_AUDIO.
        if (activity != null && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            record(activity);
        } else {
            NgLog.e(TAG, "RECORD_AUDIO refused");
        }
    }

    private static void record(Activity activity) {
        // Stops any recording still running so that only one recorder exists at a time.
        releaseRecorder();
        sRecordFile = new File(activity.getCacheDir(), "gm_voice_" + System.currentTimeMillis() + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(sRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Assigned only after start succeeds, so a failed setup never leaves a half-configured
            // recorder for releaseRecorder.
            sRecorder = recorder;
        } catch (Exception e) {
            NgLog.e(TAG, "startRecord Exception : " + e.getMessage());
            recorder.release();
            // Clearing the file makes a later stopRecord return early instead of reporting a path
            // that was never recorded.
            sRecordFile = null;
        }
    }

    /**
     * Stops recording and hands the recording's path to the page's callback.
     */
    public static void stopRecord() {
        // Returns without a callback when no recording was running.
        if (!releaseRecorder() || sRecordFile == null) {
            return;
        }
        String path = sRecordFile.getAbsolutePath();
        sRecordFile = null; // handed on: a later cancel leaves it
        Activity activity = sActivity == null ? null : sActivity.get();
        // The path reaches the page only if the activity is still alive, is a GMWebviewActivity
        // and a callback name was given; otherwise the file simply stays in the cache.
        if (activity instanceof GMWebviewActivity && !TextUtils.isEmpty(sCallback)) {
            ((GMWebviewActivity) activity).jsCallback(path, sCallback);
        }
    }

    /**
     * Stops recording and deletes the recording, unless stop already handed it on.
     */
    public static void cancelRecord() {
        releaseRecorder();
        if (sRecordFile != null) {
            sRecordFile.delete();
            sRecordFile = null;
        }
    }

    /**
     * Returns whether a recorder was running; a failing stop(), such as one right after start, is
     * logged, and the recorder is still released.
     */
    private static boolean releaseRecorder() {
        if (sRecorder == null) {
            return false;
        }
        try {
            sRecorder.stop();
        } catch (Exception e) {
            NgLog.e(TAG, "stopRecord Exception : " + e.getMessage());
        }
        sRecorder.release();
        sRecorder = null;
        return true;
    }

    /**
     * Plays a file path or an address; name only tells the log which recording it is.
     */
    public static void playback(Activity activity, String url, String name) {
        // Runs even for an empty url, so playback with no address just stops the current sound.
        stopPlayback();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NgLog.d(TAG, "playback %s (%s)", url, name);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
            // Preparation is asynchronous; onPrepared starts the sound, and onCompletion releases
            // the player through stopPlayback.
            player.prepareAsync();
            sPlayer = player;
        } catch (Exception e) {
            NgLog.e(TAG, "playback Exception : " + e.getMessage());
            // On a bad data source the player is released and sPlayer stays null, because
            // stopPlayback already cleared it.
            player.release();
        }
    }

    public static void stopPlayback() {
        if (sPlayer != null) {
            try {
                // stop() can throw while the player is still preparing; the exception is logged
                // and the player is released anyway.
                sPlayer.stop();
            } catch (Exception e) {
                NgLog.e(TAG, "stopPlayback Exception : " + e.getMessage());
            }
            sPlayer.release();
            sPlayer = null;
        }
    }
}
