/*
 * The game's concrete activity: it loads the FMOD native libraries, starts and stops FMOD with the
 * activity lifecycle, asks for confirmation before exiting on Back, and names AlarmReceiver as the
 * target of scheduled notifications.
 */
package com.pelriren.cwar.netease;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelriren.luagame.ChannelActivity;
import com.netease.cwar.R;

import org.fmod.FMOD;

public class AppActivity extends ChannelActivity {
    static {
        System.loadLibrary("fmod");
        System.loadLibrary("fmodstudio");
    }

    public AppActivity(){
        ChannelActivity._gameId = "lh2";
        ChannelActivity._logKey = "YOUR_LOG_KEY";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FMOD.init(this);
    }

    @Override
    protected void onDestroy() {
        // FMOD is closed before super.onDestroy because LCActivity's onDestroy kills the process,
        // and nothing placed after that call would run.
        FMOD.close();

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The dialog appears only when the parent does not handle Back; in either case the
                // key is reported as handled, so Back never closes the activity directly.
                if (!super.onKeyDown(keyCode, event)) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.ask_exit)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Supplies the receiver class that LCActivity targets when scheduling and cancelling
     * notification alarms.
     */
    public Class getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }
}
