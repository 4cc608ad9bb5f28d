/*
 * Base Cocos2d-x activity that keeps the screen on, configures the GL surface and offers static
 * helpers for app name, device id, model, memory and network type. onCreate stores the live
 * instance in s_activity, which getActivity and the helpers read; onDestroy clears it and then
 * kills the process, so those helpers work only between the two calls. Notifications are scheduled
 * through AlarmManager to whatever receiver class the subclass returns from getAlarmReceiverClass.
 */
package com.pelriren.luagame;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class LCActivity extends Cocos2dxActivity {

	public static LCActivity getActivity() {
		return s_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        s_activity = this;

        OpenUDID_manager.sync(this);
		
		//屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        s_activity = null;
        // Ends the whole process, native engine state included, right after teardown; code a
        // subclass places after its own super.onDestroy call will not run.
        android.os.Process.killProcess(android.os.Process.myPid());
	}

    @Override
    protected void onStart() {
        super.onStart();
        resumeGLSurfaceView();
    }

    private void resumeGLSurfaceView() {
        // onPause sets _isNeedResume, so the GL view is resumed only on a start that follows a
        // pause, not on the first start.
        if (_isNeedResume) {
            try {
                Cocos2dxGLSurfaceView glSurfaceView = getGLSurfaceView();
                if (glSurfaceView != null) {
                    glSurfaceView.onResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
        _isNeedResume = true;
	}
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret = false;
        switch (keyCode) {             
            case KeyEvent.KEYCODE_BACK:
                // Back is left unconsumed here; AppActivity decides what Back does.
                ret = false;
                break;
            default:
	            ret = super.onKeyDown(keyCode, event);
                break;
            }
        return ret;  
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("LCActivity", String.format("onTrimMemory. level = %d", level));
        super.onTrimMemory(level);
        // Only the exact TRIM_MEMORY_BACKGROUND level finishes the activity; every other level is
        // just logged and passed on.
        if (level == TRIM_MEMORY_BACKGROUND) {
            finish();
        }
    }
    
	public static native void dispatchEvent(String eventName, String messageValue);
    
    /**
     * Reads the label through s_activity, so it needs an activity that is created and not yet
     * destroyed.
     */
    public static String getAppName() {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = s_activity.getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(s_activity.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        return (String) pm.getApplicationLabel(ai);
    }

	// 设备唯一id
	public static String getUdid() {
        String udid = OpenUDID_manager.getOpenUDID();
        if (udid == null) udid = "";
		return udid;
	}
	
	// 设备型号
	public static String getDeviceModel() {
		String model = android.os.Build.MANUFACTURER;
		String model2 = android.os.Build.MODEL;
		// Example: manufacturer "ABC" with model "ABC 10" gives "ABC 10"; with model "Z10" it
		// gives "ABC Z10". The prefix check is case-sensitive.
		if (!model2.startsWith(model))
			model = model + " " + model2;
		else
			model = model2;
		return model;
	}

    // 系统内存
   public static int getSystemMemory() {
        String path = "/proc/meminfo";
        int ret = 0;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr, 8192);
            String memory = reader.readLine();
            reader.close();
            // The first line of /proc/meminfo is the MemTotal line, such as "MemTotal: 3856000
            // kB"; splitting on whitespace puts the kB value at index 1, and 3856000 / 1024 yields
            // 3765 MB by integer division. A read failure leaves 0.
            ret = Integer.parseInt(memory.split("\\s+")[1]) / 1024;
        } catch (IOException e) {
        }
        return ret;
    }
    
    // 网络状态
    public static String getNetworkStatus(){
    	Log.d("LCActivity", "getNetworkStatus");
        
        String networkType = "none";
        
        ConnectivityManager connMgr = (ConnectivityManager) s_activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // "none" remains when there is no active network or its type is neither Wi-Fi nor mobile.
        if (null != networkInfo){
            int type = networkInfo.getType();
            Log.d("LCActivity", String.format("getNetworkStatus. type = %d", type));
            if (type == ConnectivityManager.TYPE_WIFI ){
                //特别注意，这里是wifi
                networkType = "wifi";
            } 
            else if (type == ConnectivityManager.TYPE_MOBILE){	
            	//特别注意，这里是普通网络
            	networkType = "mobile";
            }
        }
        
        return networkType;
    }

    private static LCActivity s_activity = null;
    private boolean _isNeedResume = false;
	
	// 跳转到一个网址
	public void openUrl(final String url) {
		Uri uri	= Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

    /**
		* 添加一个时间通知
        */
    public void addNotification(int id, String content, float time) {
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, getAlarmReceiverClass());
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // time counts seconds from now: 1.5 becomes 1500 ms past the current wall-clock time, and
        // RTC_WAKEUP wakes the device to deliver it. Reusing an id updates the extras of the same
        // PendingIntent and replaces its pending alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(long)(time*1000), pendingIntent);
    }

    /**
		* 移除一个时间通知
        */
    public void removeNotification(int id) {
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, getAlarmReceiverClass());
        // Extras are ignored when PendingIntents are matched, so the same receiver class and
        // request code find the alarm made by addNotification even without them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

	public void dispatchEventEx(final String eventName, final String messageValue) {
        // Queued onto the GL thread so the native dispatchEvent runs on the renderer thread, not
        // on the caller's thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() { 
            public void run() {
				dispatchEvent(eventName, messageValue);
            } 
     });  
	}

	public void bindAlias(String alias) {
	}

    public abstract Class getAlarmReceiverClass();
}
