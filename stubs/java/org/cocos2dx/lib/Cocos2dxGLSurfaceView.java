/*
 * Stand-in for the game engine's GL view (cocos2d-x). There is no renderer here: it keeps its EGL
 * config, queueEvent runs each task in order on one stand-in "GL" thread, and onResume/onPause
 * only log, since GLSurfaceView's own GL thread does not exist without a renderer.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "Cocos2dxGLSurfaceView";
    private static Cocos2dxGLSurfaceView sInstance;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private int[] mEGLConfig;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        mEGLConfig = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    @Override
    public void queueEvent(Runnable r) {
        mGLThread.execute(r);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }
}
