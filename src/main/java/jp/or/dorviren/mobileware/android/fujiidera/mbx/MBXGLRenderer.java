/*
 * Draws a textured sphere from its centre as a panorama that turns with the device.
 * onSurfaceCreated chooses the content from textureType. A movie plays from a MediaPlayer into a
 * SurfaceTexture on an external OES texture. Any other type loads the AR image as a 2D texture.
 * Gravity and magnetic sensor events fill two short history lists from the sensor thread. Each
 * onDrawFrame then averages and smooths them, turns them into a rotation, and builds the view and
 * projection into mMVPMatrix before drawing. pause and resume come from MBXGLSurfaceView. The
 * frame-ready flag and the sensor lists are shared across threads under locks.
 */
package jp.or.dorviren.mobileware.android.fujiidera.mbx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.db.MovieHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;

class MBXGLRenderer implements GLSurfaceView.Renderer, SensorEventListener,
        SurfaceTexture.OnFrameAvailableListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5F;
    /**
     * Static, so the field of view is shared by every renderer instance and set again by each
     * onSurfaceChanged.
     */
    private static float mFovBase = 85.0F;
    /**
     * Vertical field of view in degrees, passed as fovy to perspectiveM.
     */
    private static float mFov = mFovBase;
    /**
     * Set from the Context in the constructor; a Context that does not implement ReturnListener
     * makes the constructor throw ClassCastException.
     */
    private ReturnListener returnListener = null;

    private Resources mResources;
    private SensorManager mSensorManager;
    private boolean mRegisteredSensor;
    private float mDispWidth;
    private float mDispHeight;
    Boolean mGetMagneticValue;

    /**
     * Set true only by movieStart and false by pause. While true, initMovieType keeps the existing
     * player and only rebinds its output texture.
     */
    private boolean isMovieStart = false;
    private Context mContext;
    private MediaPlayer mMediaPlayer = null;
    private SurfaceTexture mSurface;
    /**
     * Set by onFrameAvailable and cleared by onDrawFrame, both under this object's lock.
     */
    private boolean updateSurface = false;
    private final float[] mMVPMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mLookAt = new float[16];
    /**
     * Holds the per-content rotation about Y. It is given to the sphere apart from mMVPMatrix.
     */
    private final float[] mModelMatrix = new float[16];
    int mSphereTexId;
    MBXSphere mSphere;
    MBXShaderTextureAlpha mShaderTexture;
    MBXShaderTextureAlpha mShaderTexMovie;

    /**
     * Movie names that get a model rotation in initMovieType; the constructor replaces this empty
     * list with the one from MovieHelper.
     */
    private ArrayList<String> mYReverseNames = new ArrayList<>();

    /**
     * Latest raw readings, null until the first event of each sensor; update leaves the motion
     * matrix unchanged until both exist.
     */
    float[] mGravity;
    float[] mGeomagnetic;
    float[] mMotionMatrix = new float[16];
    /**
     * Each frame keeps 95% of the previous value and adds 5% of the new one. For example, an old
     * value of 0 and a new value of 9.8 give 0.49.
     */
    float mSmoothingWeight = 0.05F;
    float mSmoothingWeightOld = 1.0F - this.mSmoothingWeight;
    /**
     * Previous smoothed vectors; they start at zero, so the output ramps up from zero over the
     * first frames.
     */
    float[] mGravityOld = new float[3];
    float[] mGeomagneticOld = new float[3];

    /**
     * When an add brings a list to 40 entries, the oldest is dropped, so each list holds at most
     * 39 readings.
     */
    private final int MA_COUNT = 40;
    /**
     * Written on the sensor thread and read on the GL thread; each list is guarded by its own
     * monitor.
     */
    ArrayList<float[]> mGravityList = new ArrayList<float[]>();
    ArrayList<float[]> mGeomagneticList = new ArrayList<float[]>();

    int textureType;
    String fileName = "";

    MBXGLRenderer(Resources res, SensorManager sm, Context context, String movieName, int textureType) {
        this.mResources = res;
        this.mSensorManager = sm;
        this.mRegisteredSensor = false;
        this.mGetMagneticValue = false;
        this.mContext = context;

        // The names are loaded once here; initMovieType compares fileName against them.
        this.mYReverseNames = MovieHelper.createPanoramaMovieList(this.mContext);
        this.fileName = movieName;
        this.textureType = textureType;

        this.returnListener = (ReturnListener) context;

        Matrix.setIdentityM(this.mModelMatrix, 0);
        // Until both sensors report, the view looks straight ahead.
        Matrix.setIdentityM(this.mMotionMatrix, 0);
    }

    /**
     * Runs on the GL thread each time a GL context is made, so shader, sphere and texture are
     * rebuilt for the new context.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.v("ContentValues","onSurfaceCreated");

        if (isMovieTexture()) {
            Log.v("ContentValues","動画");
            initMovieType();
        } else {
            Log.v("ContentValues","画像");
            initTextureType();
        }
    }

    /**
     * A new player is made only when none is running. Otherwise the running player is pointed at a
     * texture in the new context.
     */
    private void initMovieType() {
        this.mShaderTexMovie = new MBXShaderTextureAlpha(this.mContext, false, true);
        this.mSphere = new MBXSphere(3000.0F, 32, 16, mShaderTexMovie);
        if (!this.isMovieStart) {
            this.mSphereTexId = createMovieTexId();
            for (String mYReverseName : this.mYReverseNames) {
                Log.d("Fujiidera", "Movie : " + this.fileName );
                // The first matching name fixes the model rotation about Y, at 0, 50 or 180
                // degrees. An unlisted name keeps the identity set in the constructor.
                if (this.fileName.equals(mYReverseName)) {
                    if (this.fileName.equals("nabeduka") || this.fileName.equals("kodai_nabeduka")) {
                        // An angle of 0 makes setRotateM give the identity matrix.
                        Matrix.setRotateM(this.mModelMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F);
                    } else if (this.fileName.equals("oujin") || this.fileName.equals("kodai_ojin")) {
                        Matrix.setRotateM(this.mModelMatrix, 0, 50.0F, 0.0F, 1.0F, 0.0F);
                    } else {
                        Matrix.setRotateM(this.mModelMatrix, 0, 180.0F, 0.0F, 1.0F, 0.0F);
                    }
                    break;
                }
            }
        } else {
            this.mSphereTexId = updateMovieTexId();
        }
    }

    private void initTextureType() {
        this.mShaderTexture = new MBXShaderTextureAlpha(this.mContext, true, false);
        this.mSphere = new MBXSphere(3000.0F, 32, 16, mShaderTexture);
        this.mSphereTexId = createTexId();
        // Every image panorama is turned by -45 degrees about Y.
        Matrix.setRotateM(this.mModelMatrix, 0, -45.0F, 0.0F, 1.0F, 0.0F);
    }

    public void onDrawFrame(GL10 unused) {
        synchronized (this) {
            // updateTexImage needs the GL context current, so the frame flagged by
            // onFrameAvailable is latched here on the GL thread.
            if (this.updateSurface) {
                this.mSurface.updateTexImage();
                this.updateSurface = false;
            }
        }
        // Rebuilds mMVPMatrix from the current sensor state before drawing.
        update();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The colour set here is used by the next frame's glClear.
        GLES20.glClearColor(0.3F, 0.3F, 0.3F, 1.0F);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        if (isMovieTexture()) {
            // The last argument tells the sphere whether the texture is the external movie texture
            // or a 2D image.
            this.mSphere.draw(this.mMVPMatrix, this.mModelMatrix, this.mSphereTexId, true);
        } else {
            this.mSphere.draw(this.mMVPMatrix, this.mModelMatrix, this.mSphereTexId, false);
        }

    }

    /**
     * Called with the new size before drawing; the size is stored for the aspect ratio that update
     * uses.
     */
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        this.mDispWidth = width;
        this.mDispHeight = height;

        if (this.mDispWidth < this.mDispHeight) {
            // In portrait the vertical field of view is the base 85 degrees.
            mFov = mFovBase;
        } else {
            double aspect = this.mDispWidth / this.mDispHeight;
            // In landscape the vertical angle is narrowed so the horizontal angle stays at 85
            // degrees. For 1920x1080, aspect 1.778: tan(42.5°)=0.916, divided by 1.778 gives
            // 0.515, and 2·atan(0.515) ≈ 54.5 degrees vertical.
            mFov = (float) Math.toDegrees(2.0D * Math.atan(1.0D / aspect * Math.tan(Math.toRadians(mFovBase) * 0.5D)));
        }

    }

    /**
     * Unregisters every sensor this renderer registered, then stops, releases and drops the
     * player, so that the next onSurfaceCreated makes the movie again.
     */
    public void pause() {
        this.mSensorManager.unregisterListener(this);
        if ((this.mMediaPlayer != null) && this.isMovieStart) {
            this.mMediaPlayer.pause();
            this.mMediaPlayer.stop();
            this.mMediaPlayer.reset();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
            this.isMovieStart = false;
        }

    }

    public void resume() {

        // The magnetic and gravity sensors feed mGeomagnetic and mGravity. mRegisteredSensor keeps
        // only the result of the gravity registration when that sensor exists. onSensorChanged
        // ignores accelerometer events.
        List<Sensor> sensors = this.mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensors.size() > 0) {
            this.mRegisteredSensor = this.mSensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }

        sensors = this.mSensorManager.getSensorList(Sensor.TYPE_GRAVITY);
        if (sensors.size() > 0) {
            this.mRegisteredSensor = this.mSensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }

        sensors = this.mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            this.mSensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }

        // pause releases and nulls the player, so this restarts playback only when no pause came
        // first.
        if ((this.mMediaPlayer != null) && this.isMovieStart) {

            this.mMediaPlayer.start();
        }
    }

    /**
     * Exponential smoothing that mixes the new value with the value from the previous frame by
     * mSmoothingWeight.
     */
    float smoothing(float newVal, float oldVal) {
        return this.mSmoothingWeightOld * oldVal + this.mSmoothingWeight * newVal;
    }

    /**
     * Builds the camera for this frame. It averages the sensor histories, smooths them, and turns
     * them into azimuth, pitch and roll. Those angles make mMotionMatrix, which rotates the
     * forward and up vectors for setLookAtM.
     */
    private void update() {
        float[] targetV;
        float[] upperV;
        // Forward is -Z in both cases. In landscape the up vector is +X instead of +Y, which turns
        // the view by 90 degrees to match the screen.
        if (this.mDispWidth < this.mDispHeight) {
            targetV = new float[]{0.0F, 0.0F, -1.0F, 1.0F};
            upperV = new float[]{0.0F, 1.0F, 0.0F, 1.0F};
        } else {
            targetV = new float[]{0.0F, 0.0F, -1.0F, 1.0F};
            upperV = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
        }

        if ((this.mGravity != null) && (this.mGeomagnetic != null)) {
            float[] inR = new float[16];
            float[] I = new float[16];
            Matrix.setIdentityM(inR, 0);
            Matrix.setIdentityM(I, 0);

            // Reset before each rebuild; if getRotationMatrix fails below, this frame looks
            // straight ahead.
            Matrix.setIdentityM(this.mMotionMatrix, 0);

            float[] temp_gravity;
            // Clones the list under its lock, so averaging works on a snapshot while the sensor
            // thread keeps adding.
            synchronized (this.mGravityList) {
                temp_gravity = movingAverage(
                        (ArrayList<float[]>) this.mGravityList.clone());
            }

            float[] temp_geo;
            synchronized (this.mGeomagneticList) {
                temp_geo = movingAverage(
                        (ArrayList<float[]>) this.mGeomagneticList.clone());
            }

            float[] gravity = temp_gravity.clone();
            float[] geo = temp_geo.clone();
            // Y and Z are swapped. A device held upright, with gravity near (0, 9.8, 0), then
            // reads as (0, 0, 9.8), the flat pose, so angles are measured from holding the device
            // upright.
            gravity[1] = temp_gravity[2];
            gravity[2] = temp_gravity[1];
            geo[1] = temp_geo[2];
            geo[2] = temp_geo[1];

            // Smoothing comes on top of the moving average, so the readings pass through two
            // filters.
            gravity[0] = smoothing(gravity[0], this.mGravityOld[0]);
            gravity[1] = smoothing(gravity[1], this.mGravityOld[1]);
            gravity[2] = smoothing(gravity[2], this.mGravityOld[2]);
            geo[0] = smoothing(geo[0], this.mGeomagneticOld[0]);
            geo[1] = smoothing(geo[1], this.mGeomagneticOld[1]);
            geo[2] = smoothing(geo[2], this.mGeomagneticOld[2]);

            this.mGravityOld = gravity.clone();
            this.mGeomagneticOld = geo.clone();

            // getRotationMatrix returns false when gravity is too weak, as in free fall; then the
            // motion matrix stays at identity.
            boolean success = SensorManager.getRotationMatrix(inR, I, gravity, geo);

            if (success) {
                float[] outR = new float[16];
                Matrix.setIdentityM(outR, 0);
                float[] orientation = new float[3];

                // Remapping X to X and Y to Y leaves the matrix unchanged, so outR equals inR.
                SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
                SensorManager.getOrientation(outR, orientation);

                // getOrientation gives radians; rotateM expects degrees.
                double azimuth = Math.toDegrees(orientation[0]);
                double pitch = Math.toDegrees(orientation[1]);
                double roll = Math.toDegrees(orientation[2]);

                float[] rotateMatrix = new float[16];
                Matrix.setIdentityM(rotateMatrix, 0);
                // Each rotation is premultiplied, giving Ry(azimuth)·Rx(pitch)·Rz(-roll). Changing
                // the order changes how tilt combines with heading. The right operand is a copy,
                // because multiplyMM leaves the result undefined when it overlaps an operand.
                Matrix.rotateM(rotateMatrix, 0, (float) -roll, 0.0F, 0.0F, 1.0F);
                Matrix.multiplyMM(this.mMotionMatrix, 0, rotateMatrix, 0, this.mMotionMatrix.clone(), 0);

                rotateMatrix = new float[16];
                Matrix.setIdentityM(rotateMatrix, 0);
                Matrix.rotateM(rotateMatrix, 0, (float) pitch, 1.0F, 0.0F, 0.0F);
                Matrix.multiplyMM(this.mMotionMatrix, 0, rotateMatrix, 0, this.mMotionMatrix.clone(), 0);

                rotateMatrix = new float[16];
                Matrix.setIdentityM(rotateMatrix, 0);
                Matrix.rotateM(rotateMatrix, 0, (float) azimuth, 0.0F, 1.0F, 0.0F);
                Matrix.multiplyMM(this.mMotionMatrix, 0, rotateMatrix, 0, this.mMotionMatrix.clone(), 0);
            }
        }

        // Turns the forward and up vectors by the device rotation.
        Matrix.multiplyMV(targetV, 0, this.mMotionMatrix, 0, targetV, 0);
        Matrix.multiplyMV(upperV, 0, this.mMotionMatrix, 0, upperV, 0);

        Matrix.setIdentityM(this.mLookAt, 0);
        // The eye sits at the origin, the centre of the 3000-radius sphere.
        Matrix.setLookAtM(this.mLookAt, 0, 0.0F, 0.0F, 0.0F,
                targetV[0], targetV[1], targetV[2], upperV[0], upperV[1], upperV[2]);

        float ratio = this.mDispWidth / this.mDispHeight;

        Matrix.setIdentityM(this.mProjectionMatrix, 0);
        // The far plane at 100000 lies well past the sphere's radius of 3000, so the sphere is not
        // clipped.
        Matrix.perspectiveM(this.mProjectionMatrix, 0, mFov, ratio, 0.1F, 100000.0F);

        // Projection times view only; the model rotation goes to the sphere separately.
        Matrix.multiplyMM(this.mMVPMatrix, 0, this.mProjectionMatrix, 0, this.mLookAt, 0);
    }

    /**
     * Returns the compiled shader handle. It returns 0 when glCreateShader fails, and when
     * compilation fails, after logging the info log and deleting the shader.
     */
    public static int LoadShader(int type, String shaderSrc) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderSrc);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("ContentValues", "Erorr!!!!");
                Log.e("ContentValues", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Throws on the first pending GL error, so the loop body runs at most once.
     */
    public static void checkGlError(String glOperation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("ContentValues", glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
        }

        // Magnetic readings only replace the latest value; they go into their history list when
        // the next gravity event arrives.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            this.mGeomagnetic = event.values.clone();
        }

        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // The values array is cloned because the framework may reuse the event's array. Each
            // list entry is its own array.
            this.mGravity = event.values.clone();

            synchronized (this.mGravityList) {
                this.mGravityList.add(this.mGravity);
                // Example: the 40th add triggers removal of index 0, leaving 39.
                if (MA_COUNT <= this.mGravityList.size()) {
                    this.mGravityList.remove(0);
                    this.mGravityList.trimToSize();
                }

            }

            // Pushes the latest magnetic reading at the gravity event rate, so one magnetic
            // reading may be added several times.
            synchronized (this.mGeomagneticList) {
                if (this.mGeomagnetic != null) {
                    this.mGeomagneticList.add(this.mGeomagnetic);
                    if (MA_COUNT <= this.mGeomagneticList.size()) {
                        this.mGeomagneticList.remove(0);
                        this.mGeomagneticList.trimToSize();
                    }
                }
            }
        }
    }

    /**
     * Averages each component over the non-null entries. An empty list gives zero in every
     * component, as before the first reading.
     */
    public float[] movingAverage(ArrayList<float[]> list) {
        float[] result = new float[3];
        int count = 0;

        list.trimToSize();
        for (int i = 0; i < list.size(); i++) {
            try {
                float[] temp = list.get(i);
                if (temp != null) {
                    result[0] += temp[0];
                    result[1] += temp[1];
                    result[2] += temp[2];
                    count++;
                }
            } catch (NullPointerException e) {
            }
        }
        // Example: (0, 0, 9.8) and (0, 0, 9.6) give (0, 0, 9.7); with no entries the result stays
        // all zero.
        if (count > 0) {
            result[0] /= count;
            result[1] /= count;
            result[2] /= count;
        }

        return result;
    }

    /**
     * A failed setDataSource or prepare() is only logged, and the movie is then not started. The
     * surface is attached before prepare(), and playback starts at once. When the movie
     * completes, the listener returns to the panorama activity.
     */
    int createMovieTexId() {
        boolean prepared = false;
        this.mMediaPlayer = new MediaPlayer();
        try {
            // Movie files are "<fileName>.mp4" in the movie folder.
            this.mMediaPlayer.setDataSource(this.mContext, ObbHelper.getUri(this.mContext, ObbHelper.TYPE_MOVIE, fileName + ".mp4"));
        } catch (Exception e) {
            Log.e("ContentValues", e.getMessage(), e);
        }
        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);

        // SurfaceTexture writes into an external OES texture, so this target is needed instead of
        // GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId[0]);
        checkGlError("glBindTexture mTextureID");

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        this.mSurface = new SurfaceTexture(texId[0]);
        // New frames are reported through onFrameAvailable, which sets updateSurface for
        // onDrawFrame.
        this.mSurface.setOnFrameAvailableListener(this);

        Surface surface = new Surface(this.mSurface);
        this.mMediaPlayer.setSurface(surface);
        this.mMediaPlayer.setScreenOnWhilePlaying(true);
        surface.release();
        try {
            this.mMediaPlayer.prepare();
            prepared = true;
        } catch (IOException | IllegalStateException t) {
            Log.e("ContentValues", "media player prepare failed");
        }
        synchronized (this) {
            this.updateSurface = false;
        }

        // Movies do not loop: on completion the host returns to the panorama activity.
        this.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {


                returnListener.returnPanoramaActivity();
            }
        });
        if (prepared) {
            movieStart();
        }
        return texId[0];
    }

    /**
     * Rebinds output to a new texture while reusing the player created earlier, then releases the
     * old surface texture. Requires mMediaPlayer to be non-null.
     */
    int updateMovieTexId() {
        SurfaceTexture oldSurface = this.mSurface;
        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId[0]);
        checkGlError("glBindTexture mTextureID");

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        this.mSurface = new SurfaceTexture(texId[0]);
        this.mSurface.setOnFrameAvailableListener(this);

        Surface surface = new Surface(this.mSurface);
        this.mMediaPlayer.setSurface(surface);
        this.mMediaPlayer.setScreenOnWhilePlaying(true);
        surface.release();
        // The old surface texture is released only after the player has moved to the new one, so
        // the player never writes into a released surface.
        oldSurface.release();

        return texId[0];
    }

    /**
     * Uses texture unit GL_TEXTURE2 and the AR folder image (.jpg or .png). If no image loads, the
     * texture has no image data. The bitmap is recycled after texImage2D has copied it into GL.
     */
    int createTexId() {
        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId[0]);


        Bitmap bitmap = ObbHelper.getBitmap(this.mContext, ObbHelper.TYPE_AR, fileName);
        if ( bitmap != null) {
            Log.v("MBXGLRenderer","画像設定");
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }

        // Catches errors from the bind and from texImage2D above.
        checkGlError("glBindTexture mTextureID");

        // Edge clamping and non-mipmap filters keep a texture of any size complete in GLES 2.0.
        // The default min filter uses mipmaps, which are never made here.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        return texId[0];
    }

    private void showVideoThumbnail() {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.start();
            this.mMediaPlayer.pause();
            this.mMediaPlayer.seekTo(0);
        }
    }

    /**
     * isMovieStart tells pause, resume and initMovieType that a running player exists.
     */
    private void movieStart() {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.start();
            this.isMovieStart = true;
        }
    }

    private boolean isBouncingUp(SensorEvent event) {
        boolean check = false;


        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        float mAccelCurrent = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (mAccelCurrent > SHAKE_THRESHOLD_GRAVITY) {
            Log.v("isBouncingUp", "mAccelCurrent = " + mAccelCurrent);
            check = true;
        }

        return check;
    }

    /**
     * May be called on any thread, so it only sets the flag, under the same lock that onDrawFrame
     * uses.
     */
    public synchronized void onFrameAvailable(SurfaceTexture surface) {
        this.updateSurface = true;
    }

    /**
     * Constant.TYPE_MOVIE selects the movie path. Every other value loads an image.
     */
    private boolean isMovieTexture() {
        return (this.textureType == Constant.TYPE_MOVIE);
    }


}
