package jp.or.dorviren.mobileware.android.fujiidera.mbx;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.View;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.R;

/**
 * Base of the screens that show a movie or an image on the sphere (VR jump, short movie, AR), with
 * back and home. MBXGLRenderer calls returnPanoramaActivity on the activity when a movie ends.
 */
public abstract class SphereActivity extends BaseActivity implements ReturnListener {

    private MBXGLSurfaceView glSurfaceView;

    /**
     * Shows the named movie or image; type is Constant.TYPE_MOVIE or Constant.TYPE_TEXTURE.
     */
    protected void showSphere(String name, int type) {
        setContentView(R.layout.activity_sphere);
        glSurfaceView = findViewById(R.id.sphereGLSurfaceView);
        glSurfaceView.initSurfaceView(getResources(), (SensorManager) getSystemService(Context.SENSOR_SERVICE),
                this, name, type);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomeMenu(SphereActivity.this, true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

    /**
     * Closes this screen when the movie ends; the renderer may call it off the UI thread.
     */
    @Override
    public void returnPanoramaActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
