/*
 * Runs a back-camera preview with live face tracking, and on the shutter composes and saves a
 * souvenir photo. On create it checks the camera and storage permissions: if both are granted it
 * builds a face detector and CameraSource, otherwise it asks for them and, once they are granted,
 * relaunches itself. onResume starts the preview with this activity as the preview's listener, and
 * onPause stops it and removes the listener. takePicture layers the cropped capture, a snapshot of
 * the preview view and a logo onto one bitmap, writes it as a JPEG under DCIM/Fujiidera, registers
 * it with the media store and restarts the camera. Each detected face gets its own tracker, which
 * keeps a graphic on the overlay while the face is seen.
 */
package jp.or.dorviren.mobileware.android.fujiidera.shooting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.menu.MainMenuActivity;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.view.CameraSourcePreview;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.view.GraphicOverlay;

/**
 * 撮影・プレビューを処理するアクティビティクラス
 */
public class ShootingActivity extends BaseActivity implements FaceApiListener {

    /**
     * Log tag shared by the camera setup, permission and start messages.
     */
    private static final String TAG                   = "FaceTracker";
    /**
     * Set only in createCameraSource, to the same factory the detector's MultiProcessor uses.
     */
    private GraphicFaceTrackerFactory graphicFaceTrackerFactory;
    private ImageButton shutterBtn;
    private ImageButton backBtn;
    private ImageButton homeBtn;

    /**
     * Stays null until both permissions were granted in onCreate; startCameraSource and onDestroy
     * skip it while null, and a failed start sets it back to null.
     */
    private CameraSource mCameraSource                = null;
    private CameraSourcePreview mPreview;
    private GraphicOverlay mGraphicOverlay;
    private Context mContext;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * carrying it and hands any other code to the superclass.
     */
    private static final int REQUEST_CODE_PERMISSION  = 2;
    /**
     * Holds the last checkSelfPermission result, compared with PERMISSION_GRANTED in onCreate and
     * onResume.
     */
    private int cPermissionCamera;
    private int cPermissionWriteStorage;

    /**
     * Request code given to the Play services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS           = 9001;


    // 権限要求中かどうか
    private boolean isPermissionRequest = false;

    /**
     * アクティビティ作成時に呼ばれるメソッド。
     *
     * @param icicle savedInstanceState
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_shooting);
        // Kept so the anonymous listeners and the inner tracker classes can pass this activity as
        // a Context.
        mContext = this;

        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.faceOverlay);
        shutterBtn = findViewById(R.id.shutterButton);
        // The shutter only asks the preview to take a picture; the image bytes come back later
        // through takePicture.
        shutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("shutter", "--- shutter ---");
                // 撮影
                mPreview.takePicture();
            }
        });

        backBtn = findViewById(R.id.backButton);
        // Back and Home both call the base class's gotoHomeMenu with the same arguments.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「戻る」ボタン押下
                ShootingActivity.super.gotoHomeMenu(mContext, true);
            }
        });

        homeBtn = findViewById(R.id.homeButton);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「ホーム」ボタン押下
                ShootingActivity.super.gotoHomeMenu(mContext, true);
            }
        });

        cPermissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);       //カメラ権限の状態の確認
        cPermissionWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);     //ライト権限の状態の確認


        // 権限の確認とパーミッション未解除
        if (cPermissionCamera == PackageManager.PERMISSION_GRANTED && cPermissionWriteStorage == PackageManager.PERMISSION_GRANTED) {
            // Both permissions are already granted, so the detector and camera source are built
            // now; onResume starts them.
            createCameraSource();
        } else {
            // The flag keeps onResume from starting the camera while the explanation dialog and
            // system prompt are up; onRequestPermissionsResult clears it.
            isPermissionRequest = true;
            requestCameraPermission();
        }

    }

    /**
     * Handles the requesting of the camera permission.
     * カメラ権限の要求処理。権限要求に携わるダイアログを表示
     */
    private void requestCameraPermission() {

        // Both permissions are requested together, so one system prompt covers camera and storage.
        final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};


        // The system prompt appears only after OK is pressed on the explanation dialog, which
        // cannot be cancelled, so the request is the only way on.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(ShootingActivity.this, permissions, REQUEST_CODE_PERMISSION);
            }
        };

        // アラートダイアログ表示
        new AlertDialog.Builder(ShootingActivity.this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_camera_description)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .show();

    }

    /**
     * Creates the camera source.
     * カメラを作成する
     */
    private void createCameraSource() {

        Log.d(TAG, "createCameraSource");

        // The application context, not the activity, is given to the detector and camera source
        // builders.
        Context context = getApplicationContext();

        // A face detector is created to track faces.  The detector needs to be created before
        // creating the camera source.
        FaceDetector faceDetector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        // The MultiProcessor asks this factory for a new tracker for each face it starts tracking.
        graphicFaceTrackerFactory = new GraphicFaceTrackerFactory();
        faceDetector.setProcessor(
                new MultiProcessor.Builder<>(graphicFaceTrackerFactory)
                        .build());

        // A detector that is not operational is only logged; the camera source is still built with
        // it.
        if (!faceDetector.isOperational()) {
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }

        // The 1920x1080 size and 30 fps are requested values for the back camera, not guaranteed
        // ones.
        mCameraSource = new CameraSource.Builder(context, faceDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(30.0f)
                .build();
    }

    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 権限要求中でなければ権限を確認してカメラを起動する
        if (isPermissionRequest == false) {
            // Permissions are checked again on each resume, because they can change while the
            // activity is paused; the preview starts only when both are granted.
            cPermissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);       //カメラ権限の状態の確認
            cPermissionWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);     //ライト権限の状態の確認

            // 権限の確認とパーミッション未解除
            if (cPermissionCamera == PackageManager.PERMISSION_GRANTED && cPermissionWriteStorage == PackageManager.PERMISSION_GRANTED) {
                startCameraSource();
            }
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stopping the preview and dropping the listener pairs with startCameraSource, which sets
        // the listener again before each start.
        mPreview.stop();
        mPreview.removeListener();
    }

    /**
     * Releases the resources associated with the camera source, the associated detector, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stays null when the permissions were never granted, or when a failed start has
        // already released the camera source.
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    /**
     * ActivityCompat.requestPermissions による権限要求の結果を受け取るメソッド。
     *
     * @param requestCode  要求コード
     * @param permissions  [in] 要求した権限
     * @param grantResults [in] 要求の結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Cleared before either branch, so a later onResume checks the permissions again.
        isPermissionRequest = false;
        // Only the first grant result is read, and both permissions are then rechecked directly,
        // so a denied storage permission alone also leads to the refusal dialog; an empty
        // grantResults counts as a refusal.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // 権限要求の許可を受入れた場合(OKを押下)、このアクティビティを一度閉じてもう一度作成

            Log.d(TAG, "Camera permission granted - initialize the camera source");

            // This instance skipped createCameraSource in onCreate, so a fresh instance is
            // started, whose onCreate finds both permissions and builds the camera source, and
            // this one finishes.
            Intent intent = new Intent(this, ShootingActivity.class);
            startActivity(intent);
            finish();

            return;
        } else {
            // 権限要求の許可されない場合
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The refusal dialog's only button leaves for the main menu.
                    returnActivity();
                }
            };

            // アラートダイアログ表示
            new AlertDialog.Builder(ShootingActivity.this)
                    .setTitle(R.string.check)
                    .setMessage(R.string.no_permission_for_camera)
                    .setPositiveButton(R.string.ok, listener)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * {@link FaceApiListener#takePicture(byte[], float, float)}実行時に呼ばれる。
     * 各Imageをもとに写真の作成を行う。
     *
     * @param data 撮影画像データ
     * @param rateX X方向の比率
     * @param rateY Y方向の比率
     */
    @Override
    public void takePicture(byte[] data, float rateX, float rateY) {
        Log.d("Rate", rateX + "x" + rateY);
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);

        // 背面カメラのサイズは端末に依存するので、アスペクト比を再計算
        Log.d("picture", picture.getWidth() + "x" + picture.getHeight());

        // BaseBitmapの設定
        // BaseBitmapは、背景やオーバーレイ用の元画像の大きさを変えずにcanvas上に置くための変数
        Bitmap previewBitmap = getViewBitmap(mPreview);
        // The canvas target takes the preview snapshot's size, so the saved photo has the
        // on-screen dimensions, and it uses the decoded capture's pixel config.
        Bitmap baseBitmap = Bitmap.createBitmap(
                previewBitmap.getWidth(),
                previewBitmap.getHeight(),
                picture.getConfig());
        Log.d("baseBitmap", baseBitmap.getWidth() + "x" + baseBitmap.getHeight());
        Canvas canvas = new Canvas(baseBitmap);

        int pictureHeight = picture.getHeight();
        int pictureWidth = picture.getWidth();
        int baseHeight = baseBitmap.getHeight();
        int baseWidth = baseBitmap.getWidth();

        // カメラのサイズによる比率変換の設定
        double r1 = 0.0;
        double r2 = 0.0;
        // rateX <= rateY is treated as portrait. Example: a 1080x1920 snapshot gives r1 = 0.5625,
        // so a 1920x1080 capture keeps its height of 1080 and is cut to a width of (int)(1080 *
        // 0.5625) = 607.
        if (rateX <= rateY) {
            // 撮影時の向き：縦 (rateX <= rateY)
            // 高さを基準に、プレビューのアスペクト比で幅を決める
            Log.d("撮影時の向き", "縦");
            Log.d("BaseBitmap", previewBitmap.getWidth() + "x" + previewBitmap.getHeight());
            r1 = (double) baseWidth / (double) baseHeight;
            Log.d("r1", "r1 = " + r1);
            pictureWidth = (int) (pictureHeight * r1);
        } else {
            // 撮影時の向き：横 (rateX > rateY)
            // 幅を基準に、プレビューのアスペクト比で高さを決める
            Log.d("撮影時の向き", "横");
            Log.d("BaseBitmap", previewBitmap.getWidth() + "x" + previewBitmap.getHeight());
            // Example: a 1920x1080 snapshot gives r2 = 0.5625, so a capture 1920 wide keeps
            // (int)(1920 * 0.5625) = 1080 rows.
            r2 = (double) baseHeight / (double) baseWidth;
            Log.d("r2", "r2 = " + r2);
            pictureHeight = (int) (pictureWidth * r2);
        }

        // One matrix serves all three draws: it is the identity for the background, then it is
        // translated once by dx, dy, so the overlay and the logo share the same offset.
        Matrix mat = new Matrix();
        Paint paint = new Paint();

        // 背景を元画像のサイズ＋アスペクト比を維持しcanvasに合わせてリサイズしcanvas上にセット
        Bitmap backBitmap = Bitmap.createBitmap(picture, 0, 0, pictureWidth, pictureHeight, null, true);
        Bitmap resizeBackBitmap = Bitmap.createScaledBitmap(backBitmap, previewBitmap.getWidth(), previewBitmap.getHeight(), false);
        canvas.drawBitmap(resizeBackBitmap, mat, paint);

        // メモリ削減のため、bitmapを開放
        backBitmap.recycle();
        // Once drawn, the pixels are in baseBitmap, so both intermediates can be recycled.
        resizeBackBitmap.recycle();

        // レイヤーは、元画像のサイズ＋アスペクト比を維持しcanvasに合わせてリサイズしcanvas上にセット
        Bitmap overlayBitmap = Bitmap.createScaledBitmap(previewBitmap, mGraphicOverlay.getWidth(), mGraphicOverlay.getHeight(), false);
        Log.d("overlayBitmap", overlayBitmap.getWidth() + "x" + overlayBitmap.getHeight());
        Bitmap resizeOverlayBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), null, true);

        // 余計な領域を切り取ったことで生じる座標のズレを調整
        float dx = (float) overlayBitmap.getWidth() - previewBitmap.getWidth();
        float dy = (float) overlayBitmap.getHeight() - previewBitmap.getHeight();
        if (rateX <= rateY) {
            // rateX <= rateY の場合
            dx = dx - (dx * rateX);
        } else {
            // rateX > rateY の場合
            dy = dy - (dy * rateY);
        }
        mat.postTranslate(dx, dy);
        canvas.drawBitmap(resizeOverlayBitmap, mat, paint);

        // メモリ削減のため、bitmapを開放
        overlayBitmap.recycle();
        resizeOverlayBitmap.recycle();

        // ロゴ画像を取得
        Resources r = this.getResources();
        // The logo is stretched to the snapshot size and drawn with the already translated matrix,
        // so it moves with the overlay.
        Bitmap logoBitmap = BitmapFactory.decodeResource(r, R.drawable.kinenphoto_tit_b);
        Log.d("logoBitmap", logoBitmap.getWidth() + "x" + logoBitmap.getHeight());
        Bitmap resizeLogoBitmap = Bitmap.createScaledBitmap(logoBitmap, previewBitmap.getWidth(), previewBitmap.getHeight(), false);

        // ロゴをcanvas上にセット
        canvas.drawBitmap(resizeLogoBitmap, mat, paint);

        // メモリ削減のため、bitmapを開放
        logoBitmap.recycle();
        resizeLogoBitmap.recycle();

        // 写真の保存
        savePicture(baseBitmap);

        picture.recycle();

        baseBitmap.recycle();

        // Restarting the camera source sets the preview listener again and resumes the preview
        // after the save.
        startCameraSource();
    }

    /**
     * 現在の西暦月日時分秒を「yyyyMMddHHmmssSSS」形式で返す。
     *
     * @return 西暦月日時分秒（ミリ秒まで）
     */
    private String getNowDateStr() {

        // The pattern gives a 17-digit string to the millisecond, used as the file name; a second
        // save in the same millisecond gets the same name, and FileOutputStream replaces that
        // file.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        return sdf.format(date);
    }

    /**
     * 写真の保存
     * 画像生成・保存
     *
     * @param bmp 保存する画像
     */
    private void savePicture(Bitmap bmp) {

        // フジイデラ撮影写真保存フォルダのファイルパスを作成する
        String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Fujiidera";

        // フジイデラ撮影写真保存フォルダが存在しない場合は新たにフォルダを作成する
        File file = new File(imgPath);
        // mkdir creates only the last folder. A failure is only logged, and the save then goes on;
        // any write error lands in the catch below.
        if (file.exists() == false) {
            if (file.mkdir() == false) {
                Log.e("Debug", "Make Dir Error");
            }
        }
        String fileName = getNowDateStr() + ".jpg";
        File saveFile = new File(imgPath, fileName);

        // The stream is closed in finally even if compress throws. Any exception, including one
        // from the media store insert, shows the failure toast instead of the success one.
        try {
            // 写真の保存
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                // Quality 100 asks the JPEG encoder for its highest setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 保存した画像をギャラリーに追加する
            registAndroidDB(saveFile.getAbsolutePath(), fileName);

            Toast.makeText(this, R.string.save_photo_text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("takePicture", e.getMessage());
            Toast.makeText(this, R.string.not_save_photo_text, Toast.LENGTH_SHORT).show();
        }

        // The bitmap is recycled whether saving succeeded or failed, so it must not be drawn or
        // saved again afterwards.
        bmp.recycle();
    }

    /** Android端末のDBに追加登録
     * @param path 画像パス
     * @param imageName 画像名
     */
    private void registAndroidDB(String path, String imageName) {
        // アンドロイドのデータベースへ登録
        // (登録しないとギャラリーなどにすぐに反映されないため)

        ContentValues values = new ContentValues(3);

        // The title, MIME type and "_data" file path let the media store list the file that is
        // already written; the ContentValues capacity of 3 matches these three entries.
        values.put(Images.Media.TITLE, imageName);
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put("_data", path);

        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);

    }


    /**
     * プレビュー画像を取得
     *
     * @param view Viewのプレビュー画像を取得するためのView
     */
    public Bitmap getViewBitmap(View view) {
        // The drawing cache is on only while it is copied, and the copy outlives disabling it.
        // Returns null when the view produced no cache, leaving the cache enabled.
        view.setDrawingCacheEnabled(true);
        Bitmap viewBmp = view.getDrawingCache();
        if (viewBmp == null) {
            return null;
        }

        Bitmap bmp = Bitmap.createBitmap(viewBmp);
        view.setDrawingCacheEnabled(false);

        return bmp;
    }

    /**
     * 撮影に権限が不足してる場合の処理
     */
    private void returnActivity() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        // CLEAR_TOP removes any activities above an existing MainMenuActivity in the task, instead
        // of stacking a new one over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     * カメラ起動
     */
    private void startCameraSource() {

        Log.d(TAG, "startCameraSource");

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A non-success code shows the Play services error dialog, but the code below still tries
        // to start the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        // The listener is set before each start. On an IOException the camera source is released
        // and nulled, so later resumes skip starting until the activity is created again.
        if (mCameraSource != null) {
            try {
                mPreview.setListener(this);
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
                mPreview.removeListener();
            }
        }
    }


    /**
     * Graphic tracker for a single face in the camera view.
     * FaceGraphicのトラッキングを行う
     */
    private class GraphicFaceTracker extends Tracker<Face> {

        /**
         * Each tracker owns one FaceGraphic, created in its constructor, and shows or removes it
         * on the shared overlay.
         */
        private GraphicOverlay mOverlay;
        private FaceGraphic mFaceGraphic;
        private String Tag = "GraphicFaceTracker";

        GraphicFaceTracker(GraphicOverlay overlay) {

            Log.v(Tag,"GraphicFaceTracker");

            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay, mContext);
        }

        /**
         *	グラフィックのフェイスを追加
         */
        @Override
        public void onNewItem(int faceId, Face item) {

            // The tracking id of the new face goes to this tracker's graphic.
            mFaceGraphic.setId(faceId);
        }

        /**
         * フェイス情報を更新し、顔の面積とともにオーバーレイへ追加
         */
        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {

            // Face area in the detector's units, passed along with the graphic; e.g. a face 200 by
            // 250 gives 50000.
            float area = face.getWidth() * face.getHeight();

            mFaceGraphic.updateFace(face);
            // The graphic is added on every update, not only the first; how the overlay treats
            // repeats is up to it.
            mOverlay.add(mFaceGraphic,area);
        }

        /**
         * グラフィックのフェイスを見失ったとき、そのグラフィックのフェイスを削除
         */
        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {

            // A face that is missing from a frame loses its graphic, and a later onUpdate adds it
            // back.
            mOverlay.remove(mFaceGraphic);
        }

        /**
         * トラッキング終了時、グラフィックのフェイスを削除
         */
        @Override
        public void onDone() {

            // Tracking of this face has ended, so its graphic is taken off the overlay.
            mOverlay.remove(mFaceGraphic);
        }
    }

    /**
     * Factory for creating a face tracker to be associated with a new face.  The multiprocessor
     * uses this factory to create face trackers as needed -- one for each individual.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {

        /**
         * Holds only the most recently created tracker; each create overwrites it.
         */
        GraphicFaceTracker graphicFaceTracker;

        @Override
        public Tracker<Face> create(Face face) {

            // Each new face gets its own tracker, bound to the shared overlay.
            graphicFaceTracker = new GraphicFaceTracker(mGraphicOverlay);
            return graphicFaceTracker;
        }
    }

}
