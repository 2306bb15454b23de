package jp.or.dorviren.mobileware.android.fujiidera.shooting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.face.Face;

import jp.or.dorviren.mobileware.android.fujiidera.shooting.view.GraphicOverlay;

/**
 * Graphic of one tracked face: draws the picture the overlay hands over the face's box.
 */
public class FaceGraphic extends GraphicOverlay.Graphic {

    private volatile Face mFace;
    private int mFaceId;

    public FaceGraphic(GraphicOverlay overlay, Context context) {
        super(overlay);
    }

    public void setId(int id) {
        mFaceId = id;
    }

    /**
     * Updates the face instance from the detection of the most recent frame and redraws the
     * overlay.
     */
    public void updateFace(Face face) {
        mFace = face;
        postInvalidate();
    }

    /**
     * 顔の位置に画像を貼り付ける
     *
     * @param image     貼り付ける画像
     * @param imageRect 画像の範囲
     * @param flag      true: 女性の画像, false: 男性の画像
     */
    @Override
    public void draw(Canvas canvas, Bitmap image, Rect imageRect, boolean flag) {
        // The graphic is added to the overlay only after its first updateFace, so a face is set.
        Face face = mFace;
        // The centre is translated, not the corner, so the box stays on the face when the
        // front camera mirrors x.
        float x = translateX(face.getPosition().x + face.getWidth() / 2);
        float y = translateY(face.getPosition().y + face.getHeight() / 2);
        float xOffset = scaleX(face.getWidth() / 2);
        float yOffset = scaleY(face.getHeight() / 2);
        RectF faceRect = new RectF(x - xOffset, y - yOffset, x + xOffset, y + yOffset);
        canvas.drawBitmap(image, imageRect, faceRect, null);
    }
}
