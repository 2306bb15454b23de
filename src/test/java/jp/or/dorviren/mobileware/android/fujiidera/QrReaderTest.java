/*
 * Drives the QR reader screen under Robolectric in each of its two modes and checks which scanned
 * codes open a screen. Each test builds the activity through reader, which fires the preview
 * surface's creation callbacks by hand. read then feeds barcode values to the activity's private
 * processor on a separate thread, drains the main looper, and returns the next activity the reader
 * started, or null. setUp grants the camera permission and registers a back camera before any
 * activity is built.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.or.dorviren.mobileware.android.fujiidera.ar.ARActivity;
import jp.or.dorviren.mobileware.android.fujiidera.db.QRHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.QR;
import jp.or.dorviren.mobileware.android.fujiidera.explain.ExplainActivity;
import jp.or.dorviren.mobileware.android.fujiidera.qr.QRReaderActivity;

/** A QR code read in learning or AR mode opens its screen; other codes are passed over. */
@RunWith(RobolectricTestRunner.class)
public class QrReaderTest {

    /**
     * Runs before each test, so every activity starts with CAMERA already held and camera 0 known
     * to ShadowCamera.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 means the camera image is rotated 90 degrees from the display's natural
        // orientation.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    private QRReaderActivity reader(boolean readAR) {
        // The readAR extra picks the mode: true accepts AR codes and false accepts learning
        // (explain) codes, as the two tests below show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRReaderActivity.class).putExtra("readAR", readAR);
        // setup() runs the whole lifecycle up to resume, so the preview view exists when it is
        // looked up next.
        QRReaderActivity activity = Robolectric.buildActivity(QRReaderActivity.class, intent).setup().get();
        // The preview's surface comes into being, as on a device.
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(0);
        // The fake surface holder never creates a surface on its own, so each registered callback
        // is called by hand; the SurfaceView is taken as the first child of R.id.preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return activity;
    }

    /** Hands one frame's codes to the reader's processor on a detector thread, as the detector does. */
    private static Intent read(Activity activity, String... values) throws InterruptedException {
        // Keys run 0, 1, 2 in argument order, so read(activity, "unknown", "explain-01") puts
        // unknown at key 0 and explain-01 at key 1.
        final SparseArray<Barcode> codes = new SparseArray<>();
        for (String value : values) {
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.rawValue = value;
            codes.append(codes.size(), barcode);
        }
        // The processor is a private field reached by reflection, so renaming qrCodeProcessor
        // breaks this helper only at run time.
        final Detector.Processor<Barcode> processor = ReflectionHelpers.getField(activity, "qrCodeProcessor");
        // A separate thread plays the detector's worker, so anything the processor posts to the UI
        // thread waits until the main looper is idled below.
        Thread detector = new Thread(new Runnable() {
            @Override
            public void run() {
                processor.receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));
            }
        });
        detector.start();
        // join waits for receiveDetections to return before the looper is drained, so nothing it
        // posted is missed.
        detector.join();
        ShadowLooper.idleMainLooper();
        // Null when nothing started; getNextStartedActivity also removes the intent it returns, so
        // each call sees only newer starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void learningModeOpensTheExplanationOfAnExplainCodeOnly() throws Exception {
        QRReaderActivity activity = reader(false);
        assertNull(QRHelper.getQRbyKeyword(activity, "no-such-code")); // no row: no QR
        assertNull(read(activity, "no-such-code"));
        // In learning mode an AR code is passed over even though the AR test shows it is in the
        // table.
        assertNull(read(activity, "ar-03"));

        // The unknown code comes first in the frame, so the reader has to look past it to reach
        // explain-01.
        Intent intent = read(activity, "unknown", "explain-01");
        assertEquals(ExplainActivity.class.getName(), intent.getComponent().getClassName());
        QR qr = (QR) intent.getSerializableExtra("qr");
        // explain-01 carries place 1, part 2 in the qr extra.
        assertEquals(1, qr.getPlaceID());
        assertEquals(2, qr.getPart());
        // The detector reports the code on every frame until the screen opens: one screen only.
        assertNull(read(activity, "explain-01"));
    }

    @Test
    public void arModeOpensTheArViewOfAnArCodeOnly() throws Exception {
        QRReaderActivity activity = reader(true);
        assertNull(read(activity, "no-such-code"));
        // An explain code, which opens a screen in learning mode, opens nothing here.
        assertNull(read(activity, "explain-01"));

        Intent intent = read(activity, "ar-03");
        assertEquals(ARActivity.class.getName(), intent.getComponent().getClassName());
        // ar-03 reaches the AR screen with place id 3 in the qr extra.
        assertEquals(3, ((QR) intent.getSerializableExtra("qr")).getPlaceID());
    }
}
