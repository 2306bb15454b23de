package jp.or.dorviren.mobileware.android.fujiidera.shooting.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

import jp.or.dorviren.mobileware.android.fujiidera.shooting.FaceApiListener;

/**
 * View around the camera's SurfaceView and the GraphicOverlay given in the layout. The children
 * are laid out at the camera preview's aspect ratio, scaled to cover this view from its top-left.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private SurfaceView mSurfaceView;
    private boolean mStartRequested = false;
    private boolean mSurfaceAvailable = false;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;
    private FaceApiListener mListener;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the overlay of the layout is drawn above the camera image.
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * カメラを起動する。Surfaceがまだ無い場合は作成後に起動する
     *
     * @param cameraSource カメラ
     * @param overlay      顔のオーバーレイ (無い場合はnull)
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mCameraSource = cameraSource;
        mOverlay = overlay;
        mStartRequested = true;
        startIfReady();
    }

    /**
     * カメラを停止する
     */
    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void setListener(FaceApiListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    /**
     * 撮影し、JPEG画像とプレビューの比率をリスナーへ渡す
     */
    public void takePicture() {
        mCameraSource.takePicture(null, new CameraSource.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data) {
                if (mListener != null) {
                    // Size of this view over the size of the laid-out camera image, per axis:
                    // the axis where the image runs over the view has the smaller rate.
                    float rateX = (float) getWidth() / mSurfaceView.getWidth();
                    float rateY = (float) getHeight() / mSurfaceView.getHeight();
                    mListener.takePicture(data, rateX, rateY);
                }
            }
        });
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                // The preview size is the camera's (landscape); in portrait the image is turned.
                Size size = mCameraSource.getPreviewSize();
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                } else {
                    mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                }
                mOverlay.clear();
            }
            mStartRequested = false;
            // The children are laid out again at the preview size now known.
            requestLayout();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    /**
     * 子Viewをプレビューのアスペクト比で、このViewを覆う大きさに配置する
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = 320;
        int height = 240;
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            // The size is null until the camera has started.
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Swap width and height in portrait, since the camera image is turned.
        if (isPortraitMode()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // Fit the width first; if the height then falls short, fit the height and let the width
        // run over. Integer division rounds down, so neither side ends below the view's.
        int childWidth = layoutWidth;
        int childHeight = layoutWidth * height / width;
        if (childHeight < layoutHeight) {
            childHeight = layoutHeight;
            childWidth = layoutHeight * width / height;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }
    }

    private boolean isPortraitMode() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
