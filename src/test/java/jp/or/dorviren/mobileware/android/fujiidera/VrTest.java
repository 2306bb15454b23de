/*
 * Robolectric tests for the panorama cube, the AR and movie sphere views, the jump selection
 * screen and the short movie. Each test starts with a full expansion file from TestObb and an
 * empty TEXTURES list. RecordingGLUtils takes the place of GLUtils.texImage2D and records each
 * bitmap's first pixel, which tests compare with TestObb.colorOf to learn which images were loaded
 * and in what order. No GL thread runs, so render calls the renderer's callbacks directly. movie
 * registers a length for a movie URI so ShadowMediaPlayer can play it, and idling the main looper
 * moves time forward until playback ends.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.or.dorviren.mobileware.android.fujiidera.ar.ARActivity;
import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.QRHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;
import jp.or.dorviren.mobileware.android.fujiidera.shortmovie.ShortMovieActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vr.VRActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vrjump.SelectJumpActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vrjump.VRJumpActivity;

/** Panorama cube, VR jump, short movie, AR image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VrTest.RecordingGLUtils.class)
public class VrTest {
    /** Colour of every image handed to GL, in order. */
    static final List<Integer> TEXTURES = new ArrayList<>();

    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // TestObb images are one colour throughout, so the first pixel names the entry the
            // bitmap came from.
            TEXTURES.add(bitmap.getPixel(0, 0));
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The expansion file is written before any activity starts, so the app's provider can find
        // the OBB.
        app = RuntimeEnvironment.getApplication();
        TestObb.install(app);
        // TEXTURES is static and outlives each test instance, so it is emptied before each test.
        TEXTURES.clear();
    }

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned.
     */
    private <T extends Activity> T open(Class<T> type, String key, Serializable value) {
        Intent intent = new Intent(app, type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the view's renderer as the GL thread would once a surface exists. */
    private static GLSurfaceView.Renderer render(Activity activity, int viewId) {
        // Reads the GLSurfaceView's private renderer by reflection. It then passes null for the GL
        // object and config and gives a 1080 by 1920 surface before drawing one frame.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.findViewById(viewId), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        return renderer;
    }

    private static void assertViewDefined(GLSurfaceView.Renderer renderer) {
        // Fails if any element of the renderer's mMVPMatrix is NaN.
        for (float value : (float[]) ReflectionHelpers.getField(renderer, "mMVPMatrix")) {
            assertFalse(Float.isNaN(value));
        }
    }

    private DataSource movie(String name) {
        // Builds the data source from the same URI the app gets from ObbHelper. The media info
        // gives it a 1000 ms length with no prepare delay, so playback ends after one second of
        // looper time.
        DataSource source = DataSource.toDataSource(app, ObbHelper.getUri(app, ObbHelper.TYPE_MOVIE, name + ".mp4"));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        return source;
    }

    private static MediaPlayer player(Activity activity) {
        // The player is reached through the sphere view's renderer field mMediaPlayer.
        Object renderer = ReflectionHelpers.getField(activity.findViewById(R.id.sphereGLSurfaceView), "mRenderer");
        return ReflectionHelpers.getField(renderer, "mMediaPlayer");
    }

    private static DataSource played(Activity activity) {
        return shadowOf(player(activity)).getDataSource();
    }

    @Test
    public void panoramaCubeLoadsEachFaceInPanoramaOrder() {
        // Place 3 is expected to load pano_03 faces 1 to 4, in that order.
        render(open(VRActivity.class, "place", PlaceHelper.getPlaceByID(app, 3)), R.id.panoramaGLSurfaceView);
        assertEquals(Arrays.asList(TestObb.colorOf("panorama/pano_03_1.png"), TestObb.colorOf("panorama/pano_03_2.png"),
                TestObb.colorOf("panorama/pano_03_3.png"), TestObb.colorOf("panorama/pano_03_4.png")), TEXTURES);
    }

    /** Before any reading, and when the compass first reports after a gravity reading. */
    @Test
    public void panoramaAndSphereViewsStayDefinedWhateverTheSensorsReportFirst() {
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        for (GLSurfaceView.Renderer renderer : Arrays.asList(
                render(open(VRActivity.class, "place", PlaceHelper.getPlaceByID(app, 3)), R.id.panoramaGLSurfaceView),
                render(open(ARActivity.class, "place", PlaceHelper.getPlaceByID(app, 3)), R.id.sphereGLSurfaceView))) {
            // First check runs before any sensor reading has arrived.
            assertViewDefined(renderer);
            SensorEventListener sensors = (SensorEventListener) renderer;
            sensors.onSensorChanged(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 0f, 9.81f}).build());
            // The compass reading comes after a gravity reading, the order named in this test's
            // comment.
            sensors.onSensorChanged(SensorEventBuilder.newBuilder(magnetic, new float[]{0f, 30f, -30f}).build());
            // Draws a frame after only one reading of each sensor.
            renderer.onDrawFrame(null);
            sensors.onSensorChanged(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 0f, 9.81f}).build());
            for (int frame = 0; frame < 10; frame++) { // until the smoothed gravity is strong enough to be used
                renderer.onDrawFrame(null);
            }
            assertViewDefined(renderer);
        }
    }

    @Test
    public void nextButtonOpensJumpForTwoMoviesAndShortMovieForOne() {
        // Place 2 is expected to open the jump selection screen.
        VRActivity vr = open(VRActivity.class, "place", PlaceHelper.getPlaceByID(app, 2));
        vr.findViewById(R.id.nextButton).performClick();
        assertEquals(SelectJumpActivity.class.getName(), shadowOf(vr).getNextStartedActivity().getComponent().getClassName());
        // Place 3 is expected to show the next button and open the short movie instead.
        vr = open(VRActivity.class, "place", PlaceHelper.getPlaceByID(app, 3));
        assertEquals(View.VISIBLE, vr.findViewById(R.id.nextButton).getVisibility());
        vr.findViewById(R.id.nextButton).performClick();
        assertEquals(ShortMovieActivity.class.getName(), shadowOf(vr).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the jump screen for place 2, picks a time (or none) and jumps at 3 g. */
    private Intent jump(int choice) {
        Intent intent = new Intent(app, SelectJumpActivity.class).putExtra("place", PlaceHelper.getPlaceByID(app, 2));
        // Only create runs here, so the accelerometer is added before start and resume run.
        ActivityController<SelectJumpActivity> controller = Robolectric.buildActivity(SelectJumpActivity.class, intent).create();
        SelectJumpActivity activity = controller.get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Application.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        controller.start().resume().visible();
        // A choice of 0 clicks nothing, so the jump happens without a chosen time.
        if (choice != 0) {
            activity.findViewById(choice).performClick();
        }
        // Sends 3 g on the z axis to every registered listener.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 3 * SensorManager.GRAVITY_EARTH}).build());
        // Returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void jumpAfterChoiceOpensThatMovieAndNothingWithoutChoice() {
        // The today button is expected to open VRJumpActivity with the movie name "nabeduka".
        Intent today = jump(R.id.btn_select_today);
        assertEquals(VRJumpActivity.class.getName(), today.getComponent().getClassName());
        assertEquals("nabeduka", today.getStringExtra("moviename"));
        assertEquals("kodai_nabeduka", jump(R.id.btn_select_oldtime).getStringExtra("moviename"));
        // Without a choice the jump starts nothing.
        assertNull(jump(0));
    }

    @Test
    public void jumpMovieEndClosesJumpScreensBackToPanorama() {
        // Keeps the selection screen's controller so it can be stopped and restarted around the
        // jump screen.
        ActivityController<SelectJumpActivity> select = Robolectric.buildActivity(SelectJumpActivity.class,
                new Intent(app, SelectJumpActivity.class).putExtra("place", PlaceHelper.getPlaceByID(app, 2))).setup();
        DataSource source = movie("nabeduka");
        VRJumpActivity vrJump = open(VRJumpActivity.class, "moviename", "nabeduka");
        // Stops the selection screen while the jump screen is in front of it.
        select.pause().stop();
        render(vrJump, R.id.sphereGLSurfaceView);
        assertEquals(source, played(vrJump));
        // Half of the 1000 ms movie has played, so the screen must still be open.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(vrJump.isFinishing());
        // After 1500 ms in all, the movie is over and the jump screen closes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(vrJump.isFinishing());
        // Returning to the selection screen is expected to close it as well.
        select.restart();
        assertTrue(select.get().isFinishing());
    }

    @Test
    public void shortMoviePlaysPlaceMovieThenReturns() {
        DataSource source = movie("short_03");
        ShortMovieActivity activity = open(ShortMovieActivity.class, "place", PlaceHelper.getPlaceByID(app, 3));
        render(activity, R.id.sphereGLSurfaceView);
        assertEquals(source, played(activity));
        // Two seconds is longer than the 1000 ms movie.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableMovieIsNotStartedAndTheScreenStays() {
        // Setting this source on a player throws FileNotFoundException, so the movie cannot be
        // read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, ObbHelper.getUri(app, ObbHelper.TYPE_MOVIE, "short_03.mp4")),
                new FileNotFoundException("short_03.mp4"));
        // As on a device, prepare() on a player without a source throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShortMovieActivity activity = open(ShortMovieActivity.class, "place", PlaceHelper.getPlaceByID(app, 3));
        render(activity, R.id.sphereGLSurfaceView);
        // IDLE means the player never got past its first state, so it was never prepared or
        // started.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player(activity)).getState());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // With no playback there is no end of movie to close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shortMovieLeftMidwayPlaysAgainWhenResumedThenReturns() {
        // Registers the 1000 ms length; the returned source is not needed here.
        movie("short_03");
        ActivityController<ShortMovieActivity> controller = Robolectric.buildActivity(ShortMovieActivity.class,
                new Intent(app, ShortMovieActivity.class).putExtra("place", PlaceHelper.getPlaceByID(app, 3))).setup();
        render(controller.get(), R.id.sphereGLSurfaceView);
        // Applied after render, once the renderer has created the player.
        shadowOf(player(controller.get())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Leaves the screen midway, then comes back to it.
        controller.pause().stop().restart().resume();
        render(controller.get(), R.id.sphereGLSurfaceView);
        // Half of the movie has played since the second render, not enough to finish.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(controller.get().isFinishing());
        // Another second takes playback past the end, so the screen closes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void arShowsPlaceImageFromBalloonOrQr() {
        render(open(ARActivity.class, "place", PlaceHelper.getPlaceByID(app, 3)), R.id.sphereGLSurfaceView);
        // The same AR screen is opened a second time, now from the QR record for keyword "ar-03"
        // rather than from a place.
        render(open(ARActivity.class, "qr", QRHelper.getQRbyKeyword(app, "ar-03")), R.id.sphereGLSurfaceView);
        int ar = TestObb.colorOf("ar/ar_03.png");
        // Both ways are expected to load ar_03.png, so its colour is recorded twice.
        assertEquals(Arrays.asList(ar, ar), TEXTURES);
    }
}
