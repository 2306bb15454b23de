/*
 * Sets up a GLSurfaceView for OpenGL ES 2.0 with a 5-6-5 colour buffer, no alpha, 16-bit depth and
 * 8-bit stencil. It passes pause and resume on to the renderer. initSurfaceView must be called
 * before the view is attached and before onPause or onResume, because those calls use mRenderer.
 */
package jp.or.dorviren.mobileware.android.fujiidera.mbx;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class MBXGLSurfaceView extends GLSurfaceView {
    private MBXGLRenderer mRenderer;

    public MBXGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public MBXGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The EGL setup is skipped in the layout editor; it must come before setRenderer in
        // initSurfaceView.
        if (!isInEditMode()) {
            setEGLContextClientVersion(2);
            setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        }
    }

    public void initSurfaceView(Resources res, SensorManager sm, Context context, String movieName, int type ) {
        mRenderer = new MBXGLRenderer(res, sm, context, movieName, type);
        setRenderer(mRenderer);
        // Continuous rendering is needed because sensor changes do not request a redraw.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void onPause() {
        super.onPause();
        // The renderer unregisters its sensors and releases the movie player.
        mRenderer.pause();
    }

    public void onResume() {
        super.onResume();
        mRenderer.resume();
    }

}
