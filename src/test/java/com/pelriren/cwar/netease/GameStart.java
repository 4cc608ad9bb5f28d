package com.pelriren.cwar.netease;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelriren.luagame.LCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): plays the host's part, as Android would launch the game, and prints what
 * the window shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean screenOn = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        System.out.println("title:          " + activity.getTitle());
        System.out.println("content view:   " + content.getChildAt(0).getClass().getName());
        System.out.println("keep screen on: " + screenOn);
        System.out.println("device id:      " + LCActivity.getUdid());
    }
}
