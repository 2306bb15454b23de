package jp.or.dorviren.mobileware.android.fujiidera.shooting;

/**
 * Receives the picture taken by {@link jp.or.dorviren.mobileware.android.fujiidera.shooting.view.CameraSourcePreview}.
 */
public interface FaceApiListener {

    /**
     * 撮影した画像を受け取る
     *
     * @param data  JPEG画像データ
     * @param rateX view width / width of the camera image laid out to cover the view
     * @param rateY view height / height of the camera image laid out to cover the view;
     *              rateX <= rateY when the image runs over the width (portrait)
     */
    void takePicture(byte[] data, float rateX, float rateY);
}
