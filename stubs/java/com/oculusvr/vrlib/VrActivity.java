// Stand-in for the Oculus mobile VR library (com.oculusvr.vrlib), which no registry serves: an Activity with a drawing surface for the native renderer.
package com.oculusvr.vrlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Base of a VR player activity. It shows a full-screen SurfaceView and receives that surface's
 * callbacks; {@link #appPtr} is the handle the subclass gets from its native layer. The stand-in
 * has no renderer of its own, so the surface callbacks only log.
 */
public class VrActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "VrActivityStandIn";

    /** Handle of the native application, set by the subclass. */
    public long appPtr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
    }
}
