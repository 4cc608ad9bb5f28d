/*
 * Stand-in for the game engine's GL view (cocos2d-x). There is no renderer here: it keeps its EGL
 * config, and queueEvent runs each task in order on one stand-in "GL" thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));
    private int[] mEGLConfig;
    private boolean mResumed;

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

    public int[] getEGLConfig() {
        return mEGLConfig;
    }

    @Override
    public void queueEvent(Runnable r) {
        mGLThread.execute(r);
    }

    // No renderer, so GLSurfaceView's own GL thread is never there: these only track the state.
    @Override
    public void onResume() {
        mResumed = true;
    }

    @Override
    public void onPause() {
        mResumed = false;
    }

    public boolean isResumed() {
        return mResumed;
    }
}
