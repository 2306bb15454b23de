/*
 * Scans QR codes with the back camera and opens the screen for the first known code. onCreate
 * either builds the camera at once or first asks for the camera permission. onResume starts the
 * preview only when no request is open, and the permission result clears that flag before building
 * the camera. Detected codes arrive on the detector's thread in QRCodeProcessor, which looks each
 * keyword up through QRHelper and hands the first match of the wanted type to openQR on the UI
 * thread. isOpened keeps repeated detections from opening more than one screen per resume.
 */
package jp.or.dorviren.mobileware.android.fujiidera.qr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.ar.ARActivity;
import jp.or.dorviren.mobileware.android.fujiidera.db.QRHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.QR;
import jp.or.dorviren.mobileware.android.fujiidera.explain.ExplainActivity;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.view.CameraSourcePreview;

/**
 * QRコードを読み取るアクティビティクラス。
 * "readAR" false: 解説のQRコードで解説画面、true: ARのQRコードでAR画面を開く
 */
public class QRReaderActivity extends BaseActivity {

    private static final String TAG                   = "QRReader";
    /**
     * Matched in onRequestPermissionsResult to tell this request from others.
     */
    private static final int REQUEST_CODE_PERMISSION  = 2;

    /**
     * Null until createCameraSource runs, and set back to null if starting fails, so onResume and
     * onDestroy skip it.
     */
    private CameraSource mCameraSource                = null;
    private CameraSourcePreview mPreview;
    private QRCodeProcessor qrCodeProcessor;
    /**
     * The activity itself, used by the listeners and by the QRHelper lookups on the detector
     * thread.
     */
    private Context mContext;
    // ARのQRコードを読むかどうか
    private boolean readAR;

    // 権限要求中かどうか
    private boolean isPermissionRequest = false;
    // 読み取ったQRコードの画面を開いたかどうか
    private boolean isOpened = false;

    /**
     * アクティビティ作成時に呼ばれるメソッド。
     *
     * @param icicle savedInstanceState
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_qrreader);
        mContext = this;
        // Chooses both the QR type that is accepted and the screen that opens.
        readAR = getIntent().getBooleanExtra("readAR", false);

        mPreview = findViewById(R.id.preview);

        ImageButton backBtn = findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「戻る」ボタン押下
                finish();
            }
        });

        ImageButton homeBtn = findViewById(R.id.homeButton);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「ホーム」ボタン押下
                gotoHomeMenu(mContext, true);
            }
        });

        // カメラ権限の確認
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            // onResume skips starting the camera while the request is open.
            isPermissionRequest = true;
            // The user must press OK in this dialog before the system request appears.
            requestCameraPermission();
        }
    }

    /**
     * カメラ権限の要求処理。権限要求に携わるダイアログを表示
     */
    private void requestCameraPermission() {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only from the OK button; the dialog is not cancelable, so it cannot be
                // dismissed without asking.
                ActivityCompat.requestPermissions(QRReaderActivity.this,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
            }
        };

        // アラートダイアログ表示
        new AlertDialog.Builder(QRReaderActivity.this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_camera_description)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * QRコードを読むカメラを作成する
     */
    private void createCameraSource() {
        Context context = getApplicationContext();

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();
        qrCodeProcessor = new QRCodeProcessor();
        // The processor gets every frame's detections once the camera runs.
        barcodeDetector.setProcessor(qrCodeProcessor);

        // Until the detector dependencies are available, the camera still runs but no codes are
        // reported.
        if (!barcodeDetector.isOperational()) {
            Log.w(TAG, "Barcode detector dependencies are not yet available.");
        }

        // Size and frame rate are requests to CameraSource; with the overlay null, start in
        // onResume lays the preview out at the preview size the camera reports.
        mCameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(30.0f)
                .build();
    }

    /**
     * Starts the camera, unless the permission request is still open.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume, so coming back from an opened screen lets the next code open one
        // again.
        isOpened = false;
        if (isPermissionRequest == false && mCameraSource != null) {
            try {
                // With no surface yet, the preview starts once its surface is created.
                mPreview.start(mCameraSource, null);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                // Nulled so that a later onResume does not retry and onDestroy does not release it
                // twice.
                mCameraSource = null;
            }
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only stopped here; the camera is kept for the next onResume.
        mPreview.stop();
    }

    /**
     * Releases the camera and the barcode detector attached to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            // Other request codes are passed on unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        isPermissionRequest = false;
        // An empty result array, given when the request is interrupted, counts as denied.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The result comes before onResume, which then starts the camera.
            createCameraSource();
        } else {
            // 権限要求の許可されない場合、OKでメインメニューへ戻る
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Denial leaves this screen for the main menu, since no scanning is possible.
                    gotoHomeMenu(mContext, true);
                }
            };

            // アラートダイアログ表示
            new AlertDialog.Builder(QRReaderActivity.this)
                    .setTitle(R.string.check)
                    .setMessage(R.string.no_permission_for_camera)
                    .setPositiveButton(R.string.ok, listener)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 読み取ったQRコードの画面を開く。UIスレッドで呼ぶ
     */
    private void openQR(QR qr) {
        // The detector reports the same code every frame until the camera stops; only the first
        // one opens a screen.
        if (isOpened) {
            return;
        }
        // Set before starting the activity, so any openQR calls already queued after this one
        // return early.
        isOpened = true;
        // With readAR true, an AR code opens ARActivity; otherwise an explanation code opens
        // ExplainActivity. Both receive the QR as the "qr" extra.
        Intent intent = new Intent(this, readAR ? ARActivity.class : ExplainActivity.class);
        intent.putExtra("qr", qr);
        startActivity(intent);
    }

    /**
     * Receives the codes read by the barcode detector, on the detector's thread.
     * 読み取ったQRコードのキーワードでQRを検索する
     */
    private class QRCodeProcessor implements Detector.Processor<Barcode> {

        @Override
        public void receiveDetections(Detector.Detections<Barcode> detections) {
            // The codes seen in one frame; several can be present at once.
            SparseArray<Barcode> barcodes = detections.getDetectedItems();
            for (int i = 0; i < barcodes.size(); i++) {
                // rawValue is the code's text, used as the keyword for the lookup.
                final QR qr = QRHelper.getQRbyKeyword(mContext, barcodes.valueAt(i).rawValue);
                // A keyword without a row gives null.
                if (qr != null && qr.getType() == (readAR ? QR.TYPE_AR : QR.TYPE_EXPLAIN)) {
                    // openQR touches isOpened and starts an activity, so it is posted to the UI
                    // thread rather than run here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openQR(qr);
                        }
                    });
                    // Stops at the first matching code in the frame; codes of the other type are
                    // skipped and the loop goes on.
                    return;
                }
            }
        }

        @Override
        public void release() {
        }
    }
}
