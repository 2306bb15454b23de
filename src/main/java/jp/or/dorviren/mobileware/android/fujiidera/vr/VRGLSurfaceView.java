/*
 * A GLSurfaceView that draws the panorama with VRGLRenderer on an OpenGL ES 2.0 context and ties
 * the renderer's sensor listeners to the view's pause and resume. The constructors set the EGL
 * configuration. initSurfaceView must then be called once, before onResume or onPause, because
 * both call into the renderer it creates.
 */
package jp.or.dorviren.mobileware.android.fujiidera.vr;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;

/**
 * パノラマ表示用のGLSurfaceViewを継承したクラス
 */
public class VRGLSurfaceView extends GLSurfaceView {

    // ----------
    // 宣言
    // ----------

    // デフォルトレンダラ
    private VRGLRenderer mRenderer;


    // ----------
    // コンストラクタ
    // ----------

    public VRGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public VRGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    // ----------
    // 初期化
    // ----------

    private void init(Context context) {
        // Skipped when the view is shown in a layout editor.
        if (!isInEditMode()) {
            // OpenGLES20対応
            setEGLContextClientVersion(2);

            // RGB565、深度16bit、ステンシル8bit
            setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        }
    }


    // ----------
    // メソッド
    // ----------

    // レンダラーと、Viewに描画するタイミング（自動、手動）をセットする
    public void initSurfaceView(Resources res, SensorManager sm, Context context, List<Panorama> panoramaList) {
        // インスタンス生成
        mRenderer = new VRGLRenderer(res, sm, context, panoramaList);
        // GLSurfaceViewにレンダラーをセット
        setRenderer(mRenderer);
        // Continuous mode redraws every frame, so sensor-driven view changes appear without
        // requestRender calls; GLSurfaceView accepts this call only after setRenderer.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    // 一時停止時にセンサーのリスナーを解除
    @Override
    public void onPause() {
        super.onPause();
        mRenderer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRenderer.resume();
    }
}
