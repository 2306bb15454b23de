package jp.or.dorviren.mobileware.android.fujiidera.shooting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.or.dorviren.mobileware.android.fujiidera.R;

/**
 * Overlay that draws each face graphic with a stock image, in ascending order of face area: even
 * positions in the sorted list get the woman image, odd positions the man image.
 */
public class GraphicOverlay extends View {

    /**
     * Guards mGraphics, graphicList and the preview size and facing. onDraw reads all of them
     * under this same lock.
     */
    private final Object mLock = new Object();
    private int mPreviewWidth;
    private float mWidthScaleFactor = 1.0f;
    private int mPreviewHeight;
    private float mHeightScaleFactor = 1.0f;
    // CAMERA_FACING_BACK: 背面カメラ, CAMERA_FACING_FRONT: 前面カメラ
    private int mFacing = CameraSource.CAMERA_FACING_BACK;
    /**
     * mGraphics holds membership, so adding the same graphic twice keeps one entry. graphicList is
     * a sorted copy of it and is the list that onDraw walks.
     */
    private Set<Graphic> mGraphics = new HashSet<>();
    List<Graphic> graphicList = new ArrayList<>();
    Bitmap imageWomanBitmap;
    Rect imageWomanRect;
    Bitmap imageManBitmap;
    Rect imageManRect;

    Context mContext;

    /**
     * A base class for a Graphic.
     */
    public static abstract class Graphic {
        private GraphicOverlay mOverlay;
        private float faceArea = 0;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        /**
         * Draw the graphic on the supplied canvas.  Drawing should use the following methods to
         * convert to view coordinates for the graphics that are drawn:
         * <ol>
         * <li>{@link Graphic#scaleX} and {@link Graphic#scaleY} adjust the size of the
         * supplied value from the preview scale to the view scale.</li>
         * <li>{@link Graphic#translateX} and {@link Graphic#translateY} adjust the coordinate
         * from the preview's coordinate system to the view coordinate system.</li>
         * </ol>
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas, Bitmap imageWomanBitmap, Rect imageManRect, boolean flag);

        /**
         * Adjusts a horizontal value of the supplied value from the preview scale to the view
         * scale.
         */
        public float scaleX(float horizontal) {
            return horizontal * mOverlay.mWidthScaleFactor;
        }

        /**
         * Adjusts a vertical value of the supplied value from the preview scale to the view scale.
         */
        public float scaleY(float vertical) {
            return vertical * mOverlay.mHeightScaleFactor;
        }

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        public float translateX(float x) {
            // 前面カメラの場合は左右反転する
            if (mOverlay.mFacing == CameraSource.CAMERA_FACING_FRONT) {
                // Front camera mirrors horizontally. For example, with a view 1080 wide, a preview
                // 540 wide (scale 2.0) and x = 100, the scaled value is 200 and the result is 1080
                // - 200 = 880.
                return mOverlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /**
         * Adjusts the y coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }

        /**
         * 顔領域の大きさを取得する
         */
        public float getfaceArea() {
            Log.v("Graphic", "faceArea = " + faceArea);

            return faceArea;
        }

        /**
         * フェース領域の大きさをセットする
         */
        public void setfaceArea(float faceArea) {
            this.faceArea = faceArea;
        }
    }

    public GraphicOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        Log.v("GraphicOverlay", "GraphicOverlay");
        //イメージ　お母さん
        BitmapDrawable d = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kinenphoto_woman));
        Bitmap bitmapWoman = d.getBitmap();
        // Keeps the aspect ratio at a fixed width of 540. The double cast stops integer division
        // from giving 0. For example, a 1080x1620 source gives 540 / 1080.0 * 1620 = 810.
        int imageWomanHeight = (int) (540 / ((double) bitmapWoman.getWidth()) * bitmapWoman.getHeight());
        imageWomanBitmap = Bitmap.createScaledBitmap(bitmapWoman, 540, imageWomanHeight, true);
        imageWomanRect = new Rect(0, 0, imageWomanBitmap.getWidth(), imageWomanBitmap.getHeight());
        bitmapWoman.recycle();

        //イメージ　お父さん
        d = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kinenphoto_man));
        Bitmap bitmapMan = d.getBitmap();
        int imageManHeight = (int) (540 / ((double) bitmapMan.getWidth()) * bitmapMan.getHeight());
        imageManBitmap = Bitmap.createScaledBitmap(bitmapMan, 540, imageManHeight, true);
        imageManRect = new Rect(0, 0, imageManBitmap.getWidth(), imageManBitmap.getHeight());
        bitmapMan.recycle();
    }

    /**
     * Removes all graphics from the overlay.
     * <p>
     * 【解説】オーバーレイのグラフィックをクリアする
     */
    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
            //フェース領域の大きさリストもクリアする
            graphicList.clear();
        }
        // Invalidation is posted outside the lock. postInvalidate may be called from a non-UI
        // thread.
        postInvalidate();
    }

    /**
     * Adds a graphic to the overlay.
     * <p>
     * 【解説】オーバーレイにグラフィックを追加する。顔領域の大きさを記録する
     */
    public void add(Graphic graphic, float faceArea) {
        synchronized (mLock) {
            // faceAreaを記録する
            graphic.setfaceArea(faceArea);
            mGraphics.add(graphic);
            // Rebuilt from the set on every change, so the draw order is always re-sorted from
            // current membership.
            graphicList = new ArrayList<>(mGraphics);
            // 顔領域の大きさで並び替え
            graphicListSort();
        }
        postInvalidate();
    }

    /**
     * Removes a graphic from the overlay.
     * <p>
     * 【解説】オーバーレイからグラフィックを削除する
     */
    public void remove(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
            graphicList = new ArrayList<>(mGraphics);
            // 顔領域の大きさで並び替え
            graphicListSort();
        }
        postInvalidate();
    }

    /**
     * Returns the number of graphics currently in the overlay.
     */
    public int getGraphicsCount() {
        return mGraphics.size();
    }

    /**
     * Sets the camera attributes for size and facing direction, which informs how to transform
     * image coordinates later.
     * <p>
     * 【解説】カメラ情報をセットする
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     * <p>
     * 【解説】顔に画像を貼り付け
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            // Scale factors are only recomputed once a preview size is known. Until then they stay
            // at 1.0 or keep their last values.
            if ((mPreviewWidth != 0) && (mPreviewHeight != 0)) {
                // For example, a canvas 1080 wide over a preview 640 wide gives a factor of
                // 1.6875.
                mWidthScaleFactor = (float) canvas.getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) canvas.getHeight() / (float) mPreviewHeight;
            }

            int i = 0;
            for (Graphic graphic : graphicList) {
                // Alternation follows sorted position, so when areas change, a face can switch
                // between the two images.
                if (i % 2 == 0)
                    graphic.draw(canvas, imageWomanBitmap, imageWomanRect, true);
                else
                    graphic.draw(canvas, imageManBitmap, imageManRect, false);
                i++;
            }
        }
    }

    /**
     * 顔領域の大きさの昇順に並び替え
     */
    private void graphicListSort() {
        // Float.compare sorts ascending and places NaN last.
        Collections.sort(graphicList, new Comparator<Graphic>() {
            @Override
            public int compare(Graphic lhs, Graphic rhs) {
                return Float.compare(lhs.getfaceArea(), rhs.getfaceArea());
            }
        });
    }
}
