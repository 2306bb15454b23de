/*
 * Renders the panorama cube so that it follows the device's orientation, built from gravity and
 * magnetic field readings. onSensorChanged stores the latest readings and appends them to short
 * history lists. On the GL thread, onDrawFrame calls update, which averages each list, swaps Y and
 * Z, low-pass filters the result and turns it into azimuth, pitch and roll to build mMotionMatrix,
 * the look-at matrix and the projection. onSurfaceCreated must run first to build the VRCube and
 * the model rotation, and onSurfaceChanged supplies the display size and field of view that update
 * reads. resume and pause register and unregister the sensor listeners.
 */
package jp.or.dorviren.mobileware.android.fujiidera.vr;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;

/**
 * 各種センサーからデータを取得、OpenGL ESの描画メソッドを呼び出す
 */
class VRGLRenderer implements GLSurfaceView.Renderer, SensorEventListener {

    // ----------
    // 宣言
    // ----------

    // 視野角
    private static float mFovBase = 85.0f;
    /**
     * Static, so the value computed in onSurfaceChanged is shared by every renderer instance; it
     * is passed to perspectiveM as the vertical field of view.
     */
    private static float mFov = mFovBase;
    // ディスプレイ幅、高さ
    private float mDispWidth;
    private float mDispHeight;
    // センサーマネージャー
    private SensorManager mSensorManager;
    // センサーマネージャーにリスナーを登録したかどうか
    private boolean mRegisteredSensor;
    Boolean mGetMagneticValue;

    // 平均化の処理に使うリスト
    private final int MA_COUNT = 40;
    /**
     * Appended in onSensorChanged and cloned in update on the GL render thread, hence the
     * synchronized blocks around each access.
     */
    ArrayList<float[]> mGravityList = new ArrayList<float[]>();
    ArrayList<float[]> mGeomagneticList = new ArrayList<float[]>();

    // 行列
    private final float[] mMVPMatrix = new float[16];
    /**
     * Set once in onSurfaceCreated to a rotation about Y chosen by place, and passed unchanged to
     * VRCube.draw every frame.
     */
    private final float[] mModelMat = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mLookAt = new float[16];
    /**
     * Rebuilt in update from the sensor data, then used to rotate the forward and up vectors
     * before setLookAtM.
     */
    float[] mMotionMatrix = new float[16];
    // リソース
    private Resources mResources;
    // コンテキスト
    private Context mContext;
    public VRCube mCube;

    // 平滑化
    float mSmoothingWeight = 0.05f;
    /**
     * Each filtered value moves 5% of the way from its previous value toward the new average. From
     * zero, a steady 9.8 reads 0.49 after one frame and about 90% of its value after 45 frames
     * (0.95^45 ≈ 0.1).
     */
    float mSmoothingWeightOld = 1 - mSmoothingWeight;
    // 重力
    float[] mGravity;
    /**
     * Zero at first, so the filtered vectors ramp up from zero over the first frames.
     */
    float[] mGravityOld = new float[3];
    // 地磁気
    float[] mGeomagnetic;
    float[] mGeomagneticOld = new float[3];

    List<Panorama> panoramaList;


    // ----------
    // コンストラクタ
    // ----------

    VRGLRenderer(Resources res, SensorManager sm, Context context, List<Panorama> panoramaList) {
        mResources = res;
        mSensorManager = sm;
        mRegisteredSensor = false;
        mGetMagneticValue = false;
        mContext = context;
        this.panoramaList = panoramaList;
        // Until both sensors report, the view looks straight ahead.
        Matrix.setIdentityM(mMotionMatrix, 0);
    }


    // ----------
    // オーバーライドメソッド
    // ----------

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        // 変形行列を初期化
        float[] mat = new float[16];
        Matrix.setIdentityM(mat, 0);

        // Each iteration overwrites mModelMat, so only the last panorama's place ID decides the
        // starting rotation: 150 degrees about Y for ID 3, 190 for ID 8 and 180 for any other.
        for (Panorama panorama : panoramaList) {
            Log.d("Fujiidera", "panorama : " + panorama.getPlaceID());

            int place_id = panorama.getPlaceID();
            // 特定場所画像VRでの方向設定
            if(place_id == 3)
                Matrix.setRotateM(mModelMat, 0, 150, 0.0f, 1.0f, 0.0f);
            else if(place_id == 8)
                Matrix.setRotateM(mModelMat, 0, 190, 0.0f, 1.0f, 0.0f);
            else
                // その他の場所は最初180度回転する
                Matrix.setRotateM(mModelMat, 0, 180, 0.0f, 1.0f, 0.0f);
        }

        //  キューブを作成
        mCube = new VRCube();

        //　画像のロード
        mCube.loadTextures(mContext, panoramaList);
    }

    // Surfaceの描画更新
    @Override
    public void onDrawFrame(GL10 unused) {
        // 変形行列の取得
        update();

        // カラーバッファと深度バッファをクリア
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // This frame's buffers are already cleared at this point, so the colour set here is used
        // by the next frame's glClear.
        GLES20.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
        // Culling and depth testing are re-enabled every frame before VRCube draws; with GL_BACK,
        // triangles whose back side faces the camera are skipped.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Surfaceの描画
        mCube.draw(mMVPMatrix, mModelMat);
    }

    // Surfaceの大きさが変更された時
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // ビューポート変更
        GLES20.glViewport(0, 0, width, height);

        // 画面サイズの変更
        mDispWidth = width;
        mDispHeight = height;

        // 画面向き変更時の視野角
        if (mDispWidth < mDispHeight) {
            // In portrait, the 85-degree base angle is used directly as the vertical field of
            // view.
            mFov = mFovBase;
        } else {
            double aspect = mDispWidth / mDispHeight; // 16:9の場合、1.777...
            // In landscape, the base angle becomes the horizontal extent and the vertical angle is
            // derived as 2·atan(tan(85°/2)/aspect). For 1920×1080 the aspect is 1.778, tan 42.5° =
            // 0.916 and 0.916/1.778 = 0.515; atan gives 27.3°, so mFov ≈ 54.5°.
            mFov = (float) Math.toDegrees(2.0 * Math.atan(1.0 / aspect * Math.tan(Math.toRadians(mFovBase) * 0.5)));
        }
    }


    // onPause()の時、レンダラーのセンサーデータを解除
    public void pause() {
        mSensorManager.unregisterListener(this);
    }

    // VRGLSurfaceViewのonResume()の時、レンダラーのセンサーデータを設定
    public void resume() {
        List<Sensor> sensors;
        // Only the first sensor of each type is registered, at the fastest rate. If the device
        // lacks either type, that reading stays null and update keeps mMotionMatrix at identity.
        sensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensors.size() > 0) {
            mRegisteredSensor = mSensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }
        sensors = mSensorManager.getSensorList(Sensor.TYPE_GRAVITY);
        if (sensors.size() > 0) {
            mRegisteredSensor = mSensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    // ----------
    // 独自で定義したメソッド
    // ----------


    // ローパスフィルター
    float smoothing(float newVal, float oldVal) {
        // Weighted mix of 0.95 of the old value and 0.05 of the new; for example, old 0 and new 10
        // give 0.5.
        return mSmoothingWeightOld * oldVal + mSmoothingWeight * newVal;
    }

    // 視線計算 //////////////////////////////////////////////////
    private void update() {

        // 回転成分を変換したベクトル
        float[] target = null;
        // 上方向ベクトル
        float[] upper = null;
        //	デバイスの画面が縦にあるか横にあるかで値を変える
        if (mDispWidth < mDispHeight) {
            // Forward is -Z in both branches. Only the up vector changes, +Y in portrait and +X in
            // landscape, which turns the view a quarter turn about the forward axis when the
            // surface is wider than tall.
            target = new float[]{
                    0.0f,
                    0.0f,
                    -1.0f,
                    1.0f
            };
            upper = new float[]{
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f
            };
        } else {
            target = new float[]{
                    0.0f,
                    0.0f,
                    -1.0f,
                    1.0f
            };
            upper = new float[]{
                    1.0f,
                    0.0f,
                    0.0f,
                    1.0f
            };
        }

        // 重力センサー、地磁気センサーにデータが存在するならば、モーション用回転行列を求める
        if ((mGravity != null) && (mGeomagnetic != null)) {

            // 変形行列初期化
            float[] inR = new float[16];
            float[] I = new float[16];
            Matrix.setIdentityM(inR, 0);
            Matrix.setIdentityM(I, 0);
            // Reset before the success check, so a frame where getRotationMatrix fails is drawn
            // with no device rotation.
            Matrix.setIdentityM(mMotionMatrix, 0);


            float[] temp_gravity;
            synchronized (mGravityList) {
                // Cloning under the lock gives update a snapshot to average while onSensorChanged
                // keeps adding and removing entries.
                temp_gravity = movingAverage((ArrayList<float[]>) mGravityList.clone()); // 重力センサーの値を移動平均する
            }
            float[] temp_geo;
            synchronized (mGeomagneticList) {
                temp_geo = movingAverage((ArrayList<float[]>) mGeomagneticList.clone());
            }

            // Both averages are copied so that Y and Z can be swapped from the untouched originals
            // before getRotationMatrix; the angles below are therefore computed in these swapped
            // axes.
            float gravity[] = temp_gravity.clone();  // 重力移動平均値をコピー
            float geo[] = temp_geo.clone();  // 地磁気移動平均値をコピー

            // 画面転換問題の対応
            gravity[1] = temp_gravity[2]; // センサーのY,Zを入れ換える
            gravity[2] = temp_gravity[1];
            geo[1] = temp_geo[2];
            geo[2] = temp_geo[1];

            // ローパスフィルター
            gravity[0] = smoothing(gravity[0], mGravityOld[0]);
            gravity[1] = smoothing(gravity[1], mGravityOld[1]);
            gravity[2] = smoothing(gravity[2], mGravityOld[2]);
            geo[0] = smoothing(geo[0], mGeomagneticOld[0]);
            geo[1] = smoothing(geo[1], mGeomagneticOld[1]);
            geo[2] = smoothing(geo[2], mGeomagneticOld[2]);

            // The filtered values become the previous values for the next frame's smoothing.
            mGravityOld = gravity.clone();
            mGeomagneticOld = geo.clone();

            // 重力センサー、地磁気センサーから回転行列を取得
            boolean success = SensorManager.getRotationMatrix(inR, I, gravity, geo);
            // getRotationMatrix returns false when the readings cannot give a rotation, for
            // example in free fall. The 16-element arrays make it write 4×4 matrices that Matrix
            // can use.
            if (success) {
                float[] outR = new float[16];
                Matrix.setIdentityM(outR, 0);
                float[] orientation = new float[3];

                // 座標系を変換する
                SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
                // getOrientation gives azimuth, pitch and roll in radians; they are converted to
                // degrees because Matrix.rotateM takes degrees.
                SensorManager.getOrientation(outR, orientation); // 変換後の回転行列で、デバイスの方向を計算

                double azimuth = Math.toDegrees(orientation[0]); // Z軸についてそれぞれの角度にする
                double pitch = Math.toDegrees(orientation[1]); // Y軸
                double roll = Math.toDegrees(orientation[2]); // X軸

                float[] rotateMatrix = new float[16];


                // デバイスの方向によって回転行列を変える
                Matrix.setIdentityM(rotateMatrix, 0);
                // Rotations are premultiplied in the order roll about Z, pitch about X, azimuth
                // about Y. Changing this order changes the resulting view. The right operand is a
                // copy, because multiplyMM leaves the result undefined when it overlaps an operand.
                Matrix.rotateM(rotateMatrix, 0, (float) -roll, 0.0f, 0.0f, 1.0f);
                Matrix.multiplyMM(mMotionMatrix, 0, rotateMatrix, 0, mMotionMatrix.clone(), 0);

                rotateMatrix = new float[16];
                Matrix.setIdentityM(rotateMatrix, 0);
                Matrix.rotateM(rotateMatrix, 0, (float) pitch, 1.0f, 0.0f, 0.0f);
                Matrix.multiplyMM(mMotionMatrix, 0, rotateMatrix, 0, mMotionMatrix.clone(), 0);

                rotateMatrix = new float[16];
                Matrix.setIdentityM(rotateMatrix, 0);
                Matrix.rotateM(rotateMatrix, 0, (float) azimuth, 0.0f, 1.0f, 0.0f);
                Matrix.multiplyMM(mMotionMatrix, 0, rotateMatrix, 0, mMotionMatrix.clone(), 0);

            }
        }
        // With w = 1 and a rotation-only matrix, these give the rotated forward and up directions
        // for the look-at below.
        Matrix.multiplyMV(target, 0, mMotionMatrix, 0, target, 0);
        Matrix.multiplyMV(upper, 0, mMotionMatrix, 0, upper, 0);

        Matrix.setIdentityM(mLookAt, 0);

        // The eye sits at the origin and looks along the rotated forward vector.
        Matrix.setLookAtM(mLookAt, 0, 0, 0, 0, target[0], target[1], target[2],
                upper[0], upper[1], upper[2]);

        // アスペクト比を求める
        float ratio = mDispWidth / mDispHeight;

        // 透視変換行列構築
        Matrix.setIdentityM(mProjectionMatrix, 0);
        // mFov comes from onSurfaceChanged and ratio from the stored display size, so
        // onSurfaceChanged must have run before update. Near 0.1 and far 100000 bound the visible
        // depth.
        Matrix.perspectiveM(mProjectionMatrix, 0, mFov, ratio, 0.1f, 100000f);

        // 視線(viewMatrix)と投影変換(mProjectionMatrix)を合成(multiply)し、変換行列(mMVPMatrix)取得
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mLookAt, 0);
    }

    // シェーダープログラムのロード
    public static int LoadShader(int type, String shaderSrc) {
        int shader;
        int[] compiled = new int[1];

        // Create the shader object
        shader = GLES20.glCreateShader(type);

        // Returns 0 both when creation fails and when compilation fails, so callers must treat 0
        // as having no shader.
        if (shader == 0) {
            return 0;
        }

        // シェーダーソースをコンパイルする
        GLES20.glShaderSource(shader, shaderSrc);
        GLES20.glCompileShader(shader);

        // コンパイルスタータスをチェックする
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

        if (compiled[0] == 0) {
            // エラーをチェック
            Log.e("ContentValues", "Erorr!!!!");
            Log.e("ContentValues", GLES20.glGetShaderInfoLog(shader));
            // The failed shader is deleted after its info log is read, so the caller never
            // receives a handle it would have to delete.
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    // エラーチェック用メソッド
    public static void checkGlError(String glOperation) {
        int error;
        // Throws a RuntimeException at the first error glGetError reports, with the operation name
        // and the error code in the message.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("ContentValues", glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    // センサー
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // センサー
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            // 精度が低い場合も値をそのまま使う
        }

        // 地磁気
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // The magnetic reading is only stored here. It enters its history list on the next
            // gravity event, so that list samples the magnetometer at the gravity sensor's rate.
            mGeomagnetic = event.values.clone();
        }

        // 重力
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            mGravity = event.values.clone();

            // リストに3軸分の値を追加
            synchronized (mGravityList) {
                mGravityList.add(mGravity);

                // リストの要素数がMA_COUNT以上なら
                if (MA_COUNT <= mGravityList.size()) {
                    // Removing the oldest entry once the size reaches MA_COUNT keeps at most 39
                    // readings in the window.
                    mGravityList.remove(0);  // 古い値を削除
                    mGravityList.trimToSize();
                }
            }
            synchronized (mGeomagneticList) {
                // Before the first magnetic event nothing is appended, so the magnetic list can
                // hold fewer entries than the gravity list.
                if (mGeomagnetic != null) {
                    mGeomagneticList.add(mGeomagnetic);
                    if (MA_COUNT <= mGeomagneticList.size()) {
                        mGeomagneticList.remove(0);
                        mGeomagneticList.trimToSize();
                    }
                }
            }
        }
    }

    // 移動平均を計算
    public float[] movingAverage(ArrayList<float[]> list) {
        float[] ave = new float[3];
        int count = 0;
        // This trims the list passed in; update passes clones, so the shared lists are not
        // changed.
        list.trimToSize();

        // Null entries are skipped and not counted; for example, readings (9,0,1) and (11,0,3)
        // average to (10,0,2).
        for (int i = 0; i < list.size(); i++) {
            try {
                float[] temp = list.get(i);

                if (temp != null) {
                    ave[0] += temp[0];
                    ave[1] += temp[1];
                    ave[2] += temp[2];
                    ++count;
                }
            } catch (NullPointerException e) {
            }
        }
        // With no non-null entries, count stays 0 and each component stays 0, as before the first
        // reading.
        if (count > 0) {
            ave[0] = ave[0] / count;
            ave[1] = ave[1] / count;
            ave[2] = ave[2] / count;
        }

        return ave;
    }
}
