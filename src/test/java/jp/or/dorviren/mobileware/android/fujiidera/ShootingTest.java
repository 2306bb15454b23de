/*
 * Exercises the commemorative-photo screen under Robolectric with native graphics: the camera
 * preview with its face overlay, saving a shot, and a refused permission. shooting() builds the
 * activity with both permissions and a back camera, fires the preview surface callbacks, then
 * pulls the CameraSource and its private Camera out by reflection so tests can inspect and drive
 * them. Face tests make trackers through the activity's own factory, feed them faces as the
 * MultiProcessor would, draw the overlay to a bitmap and sample colours at each face. frameWidth
 * and frameHeight, set in shooting(), convert face coordinates to overlay pixels, so shooting()
 * has to run before any face is drawn or sampled.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.*;
import com.google.android.gms.vision.face.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import jp.or.dorviren.mobileware.android.fujiidera.menu.MainMenuActivity;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.ShootingActivity;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.view.GraphicOverlay;

/** The commemorative photo screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootingTest {
    /**
     * The two permissions the screen works with; the refusal test answers both with this same
     * array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ShootingActivity activity;
    private GraphicOverlay overlay;
    /**
     * The android.hardware.Camera held inside CameraSource, found by its field type because the
     * field is private.
     */
    private Camera camera;
    /** The camera frame in portrait: faces come in its coordinates. */
    private int frameWidth, frameHeight;

    /** Opens the screen with both permissions and a back camera; the preview's surface appears. */
    private void shooting() throws Exception {
        // Only orientation is set; facing keeps its default of 0, which is CAMERA_FACING_BACK.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Granted before the build, so the screen finds both permissions already held when it is
        // created.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(ShootingActivity.class).setup().get();
        overlay = activity.findViewById(R.id.faceOverlay);
        // The SurfaceView is taken as the first child of the overlay's parent, the container it
        // shares with the overlay.
        SurfaceView surface = (SurfaceView) ((ViewGroup) overlay.getParent()).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Drains the tasks the surface callbacks posted to the main thread before the camera
        // source is inspected.
        ShadowLooper.idleMainLooper();
        CameraSource source = ReflectionHelpers.getField(activity, "mCameraSource");
        // Width and height are swapped because the camera is turned 90 degrees for portrait: a
        // 640x480 preview size gives frameWidth 480 and frameHeight 640.
        frameWidth = source.getPreviewSize().getHeight();
        frameHeight = source.getPreviewSize().getWidth();
        // Every declared field is scanned and the one typed Camera is kept; if none matches,
        // camera keeps its earlier value.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            field.setAccessible(true);
            camera = field.getType() == Camera.class ? (Camera) field.get(source) : camera;
        }
    }

    /** A face box (frame coordinates) as the detector reports it, by its centre. */
    private static Face face(int id, float left, float top, float size) {
        // The point passed as position is left + size/2, top + size/2; width and height are both
        // size, and the rest give zero angles, no landmarks or contours and -1 for each
        // probability.
        return new Face(id, new PointF(left + size / 2, top + size / 2), size, size, 0, 0, 0, new Landmark[0], new Contour[0], -1, -1, -1, -1);
    }

    /** Hands a face to its tracker for one frame, as the detector's MultiProcessor does. */
    private static void update(Tracker<Face> tracker, Face face) {
        // An empty detections array is enough, since the tracker is handed its one face directly.
        tracker.onUpdate(new Detector.Detections<>(new SparseArray<Face>(), new Frame.Metadata(), true), face);
    }

    /** A new face: the MultiProcessor makes its tracker by the app's factory. */
    private Tracker<Face> track(Face face) {
        // The factory is a private field of the activity; create gives the tracker the app would
        // attach to this face.
        Tracker<Face> tracker = ReflectionHelpers.<MultiProcessor.Factory<Face>>getField(activity, "graphicFaceTrackerFactory").create(face);
        // onNewItem followed by a first onUpdate is the order a MultiProcessor uses for a face it
        // has just found.
        tracker.onNewItem(face.getId(), face);
        update(tracker, face);
        return tracker;
    }

    /** A bitmap's colour at a face's box in view coordinates, a quarter down (clear of captions). */
    private int colorAt(Bitmap bitmap, Face face) {
        // x and y stay in frame coordinates: the position plus half the width, and plus a quarter
        // of the height.
        float x = face.getPosition().x + face.getWidth() / 2;
        float y = face.getPosition().y + face.getHeight() / 4;
        // Scales frame coordinates to overlay pixels: with frameWidth 480 and an overlay 960 wide,
        // x = 100 lands on pixel 200.
        return bitmap.getPixel((int) (x * overlay.getWidth() / frameWidth), (int) (y * overlay.getHeight() / frameHeight));
    }

    /** A picture's background colour, at the same place. */
    private int backdrop(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawable);
        // Sampled at the middle column, a quarter down, to compare with the overlay's drawn copy
        // in colorAt.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    @Test
    public void previewStartsAndSmallestFaceGetsWomanNextMan() throws Exception {
        shooting();
        // isPreviewing shows the surface callbacks really started the camera preview.
        assertTrue(shadowOf(camera).isPreviewing());
        // Reference colours of the two pictures the overlay draws over faces.
        int woman = backdrop(R.drawable.kinenphoto_woman), man = backdrop(R.drawable.kinenphoto_man);

        // Boxes are laid out in tenths of the frame width, so the layout scales with the preview
        // size.
        float unit = frameWidth / 10f;
        // a is 2 units square and b is 4, so a is the smaller face and has to get the woman
        // picture.
        Face a = face(1, unit, unit, 2 * unit);
        Face b = face(2, 5 * unit, 5 * unit, 4 * unit);
        Tracker<Face> trackerA = track(a);
        Tracker<Face> trackerB = track(b);
        // A bitmap of the overlay's own size, so sampled points map one-to-one onto overlay
        // pixels.
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        assertEquals(woman, colorAt(drawn, a));
        assertEquals(man, colorAt(drawn, b));

        // The first face comes nearer and the second moves away: the pictures change places.
        a = face(1, unit, unit, 6 * unit);
        // Now a is 6 units square and b only 1, so b is the smaller face and the pictures must
        // swap.
        b = face(2, 6.5f * unit, 8.5f * unit, unit);
        update(trackerA, a);
        update(trackerB, b);
        // Cleared to transparent so nothing from the first drawing can match the new samples.
        drawn.eraseColor(0);
        overlay.draw(new Canvas(drawn));
        assertEquals(man, colorAt(drawn, a));
        assertEquals(woman, colorAt(drawn, b));
    }

    @Test
    public void shutterSavesPreviewSizedJpegUnderDcim() throws Exception {
        // A device has DCIM. The app (legacy storage) registers the file by path (_data), which
        // Robolectric's FakeMediaProvider refuses (scoped storage): the resolver records the insert.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shooting();

        // The click leads the app to call takePicture; the JPEG callback it registers is fired by
        // hand further down.
        activity.findViewById(R.id.shutterButton).performClick();
        // The camera hands over a JPEG of its picture size, turned for portrait (rotation 90).
        Camera.Size size = camera.getParameters().getPictureSize();
        // The app has set rotation 90 in the camera parameters, matching the orientation given in
        // shooting().
        assertEquals(90, shadowOf(camera.getParameters()).getRotation());
        // Height and width are swapped to give the portrait image the camera would hand over after
        // rotation.
        Bitmap photo = Bitmap.createBitmap(size.height, size.width, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // Calls the JPEG callback that takePicture stored in the shadow's mJpegCallback field,
        // handing it the gray JPEG.
        ReflectionHelpers.<Camera.PictureCallback>getField(camera, "mJpegCallback").onPictureTaken(jpeg.toByteArray(), camera);

        // Photos land in DCIM/Fujiidera; only names ending in .jpg are counted, and exactly one
        // has to be there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Fujiidera")
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] file = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        View preview = activity.findViewById(R.id.preview);
        // The saved picture must have the preview view's pixel size rather than the camera's
        // picture size.
        assertEquals(preview.getWidth() + "x" + preview.getHeight(), picture.getWidth() + "x" + picture.getHeight());

        // get(0) is the first insert the shadow resolver recorded.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // _data holds the file's absolute path, the legacy way of registering a file with
        // MediaStore.
        assertEquals(saved[0].getAbsolutePath(), insert.getContentValues().getAsString("_data"));
        assertEquals(app.getString(R.string.save_photo_text), ShadowToast.getTextOfLatestToast());
    }

    /** Presses OK on the latest dialog; gives its message. */
    private static String clickOk() {
        // Only the most recent dialog is reachable, so each one has to be clicked before the next
        // appears.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK handler posted, such as the permission request or the next dialog.
        ShadowLooper.idleMainLooper();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void refusedPermissionReturnsToMainMenu() {
        // Nothing is granted here, so the screen first shows its camera explanation.
        ShootingActivity activity = Robolectric.buildActivity(ShootingActivity.class).setup().get();
        assertEquals(app.getString(R.string.permission_camera_description), clickOk());
        // The request code is read from the shadow so the result matches whatever code the app
        // used.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        // -1 is PackageManager.PERMISSION_DENIED, given for both permissions.
        activity.onRequestPermissionsResult(request, PERMISSIONS, new int[]{-1, -1});
        assertEquals(app.getString(R.string.no_permission_for_camera), clickOk());
        // After the second OK the app returns to the main menu and finishes itself.
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
