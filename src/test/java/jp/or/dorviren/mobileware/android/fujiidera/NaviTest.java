/*
 * Robolectric tests of the navigation map screen, reached by tapping a place in the navigation
 * menu. Before setup, start installs an accelerometer, a magnetic sensor and a last known location
 * 200 m south of the place. moveTo and facing then feed location fixes and compass readings.
 * Results are read from the map fragment's private fields by reflection, from the resource id of
 * the arrow's drawable, and from the activities, services, dialogs, toasts and notifications
 * recorded by the shadows. start and the service test reassign locations and sensors, so moveTo
 * and facing act on whichever screen or service was set up last.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.*;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.menu.PlaceMenuActivity;
import jp.or.dorviren.mobileware.android.fujiidera.navi.*;

/** Navigation to a place chosen in the navigation menu, starting 200 m south of it. */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {
    /**
     * Both location permissions, granted in setUp and denied again by the permission test.
     */
    private static final String[] GPS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Application app;
    /**
     * moveTo simulates fixes on whichever manager was stored here last.
     */
    private LocationManager locations;
    private SensorManager sensors;
    /**
     * Added to the sensor manager by start, so facing can send events as these sensors.
     */
    private Sensor accelerometer, magnetic;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestObb.install(app);
        shadowOf(app).grantPermissions(GPS);
    }

    @Test
    public void distantLocationPutsMarkerAndBothPointsInView() {
        Place place = place(1);
        NaviMapActivity activity = openNavi(1).get();

        // The map, its markers and its camera update are read from private fields by name through
        // reflection, so those field names are part of what the test relies on.
        Object map = getField(getField(activity, "naviMapFragment"), "gMap");
        List<?> markers = getField(map, "markers");
        assertEquals(1, markers.size());
        Object options = getField(markers.get(0), "options");
        assertEquals(place.getLatitude(), ((LatLng) getField(options, "position")).latitude, 1e-9);
        assertEquals(place.getName(), getField(options, "title"));

        Object camera = getField(map, "cameraUpdate");
        LatLngBounds bounds = getField(camera, "bounds");
        // The bounds run from the start point 200 m south to the place, so the southwest latitude
        // is the start and the northeast latitude is the place.
        assertEquals(south(1, 200).getLatitude(), bounds.southwest.latitude, 1e-9);
        assertEquals(place.getLatitude(), bounds.northeast.latitude, 1e-9);
        assertEquals(150, (int) getField(camera, "padding"));
        assertEquals(View.GONE, balloon(activity).getVisibility()); // 200 m is not arrival
    }

    /** A fix that comes before this screen's map is ready marks the destination on that map. */
    @Test
    public void fixBeforeTheMapIsReadyMarksThisScreensMap() {
        ActivityController<NaviMapActivity> controller = openNavi(1);
        // The fresh activity built from the same intent is only resumed, not made visible, so its
        // map is not ready yet.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(NaviMapActivity.class, controller.getIntent()).create().start().resume();
        NaviMapFragment fragment = getField(controller.get(), "naviMapFragment");
        Location here = south(1, 200); // the newest fix is also the last known location
        // The fix goes straight to the fragment's listener before visible(), so it arrives while
        // the map is still missing.
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ((LocationListener) getField(fragment, "locationListener")).onLocationChanged(here);
        controller.visible(); // the map is handed over, then the posted map steps run
        // The map is read from this fragment's own child at R.id.map_fragment, not from the
        // destroyed screen.
        Object map = getField(fragment.getChildFragmentManager().findFragmentById(R.id.map_fragment), "map");
        assertEquals(1, ((List<?>) getField(map, "markers")).size());
        assertNotNull(getField(map, "cameraUpdate"));
    }

    @Test
    public void compassTurnsArrowOncePerTwentyOneReadings() {
        NaviMapActivity activity = openNavi(1).get();
        // Facing east for 20 readings, 10 of them magnetic, leaves the arrow unchanged; the next
        // single reading turns it.
        facing(90, 20);
        assertEquals(R.drawable.manari_05, arrow(activity)); // still the layout's arrow
        facing(90, 1);
        assertEquals(R.drawable.manari_07, arrow(activity)); // destination (north) to the left
        // After 21 readings facing north the arrow points ahead, since the place lies due north of
        // the start.
        facing(0, 21);
        assertEquals(R.drawable.manari_05, arrow(activity)); // ahead
    }

    @Test
    public void arrivalShowsMascotThenBalloonThatOpensExplanation() {
        ActivityController<NaviMapActivity> controller = openNavi(1);
        NaviMapActivity activity = controller.get();
        // 30 m from the place counts as arrival, while the starting 200 m does not.
        moveTo(south(1, 30));

        View balloon = balloon(activity);
        assertEquals(R.drawable.manari_00, arrow(activity));
        assertEquals(View.VISIBLE, balloon.getVisibility());
        // For 1999 ms after arrival the balloon has no click handling; 1 ms later its image
        // changes and clicks start the explanation.
        idle(1999);
        assertFalse(balloon.performClick());
        idle(1);
        assertEquals(R.drawable.hukidashi_05, imageOf(balloon));
        assertTrue(balloon.performClick());

        assertEquals("explain.ExplainActivity", name(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
        // Stopping after arrival must start no service, unlike stopping before arrival in the
        // service test.
        controller.pause().stop(); // arrived already: no background watch
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void balloonOpensVrOrArOnlyWithCompassAndAccelerometer() {
        // Place 2's balloon is refused with a toast while the package manager reports no compass
        // and no accelerometer.
        assertNull(tapBalloon(2)); // features not declared: refused
        assertEquals(app.getString(R.string.impossible_text), ShadowToast.getTextOfLatestToast());

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        packages.setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        // With both features reported, place 2's balloon opens the VR screen and place 3's opens
        // the AR screen.
        assertEquals("vr.VRActivity", tapBalloon(2));
        assertEquals("ar.ARActivity", tapBalloon(3));
    }

    @Test
    public void backAndHomeAskFirstAndLeaveOnlyOnYes() {
        NaviMapActivity activity = openNavi(1).get();
        // A negative answer keeps the screen open for both back and home.
        answer(activity, R.id.backBtn, BUTTON_NEGATIVE);
        answer(activity, R.id.homeBtn, BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        answer(activity, R.id.homeBtn, BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("menu.MainMenuActivity", name(shadowOf(activity).getNextStartedActivity()));

        activity = openNavi(1).get();
        answer(activity, R.id.backBtn, BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity()); // back only closes the map
    }

    @Test
    public void leavingBeforeArrivalStartsServiceThatNotifiesOnArrival() {
        // Stopping before arrival starts a service; the test builds that service from the recorded
        // intent and starts it.
        openNavi(1).pause().stop();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("navi.NaviService", name(start));
        // Flags 0 and start id 1.
        NaviService service = Robolectric.buildService(NaviService.class, start).create().startCommand(0, 1).get();
        // From here on, fixes must reach the service's location manager, so moveTo is pointed at
        // it.
        locations = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // 120 m is still outside the arrival range, so nothing is posted yet; 30 m posts one
        // notification and the service stops itself.
        moveTo(south(1, 120));
        assertEquals(0, notices.size());
        moveTo(south(1, 30));
        assertEquals(1, notices.size());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The notification's PendingIntent holds the map intent with isArrival set.
        Intent reopen = shadowOf(notices.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(reopen.getBooleanExtra("isArrival", false));
        // Arrived, although 200 m away.
        NaviMapActivity activity = start(reopen, south(1, 200)).get();
        // Because of isArrival, the reopened screen shows the mascot and balloon even at the start
        // point.
        assertEquals(R.drawable.manari_00, arrow(activity));
        assertEquals(View.VISIBLE, balloon(activity).getVisibility());
    }

    @Test
    public void refusedLocationPermissionExplainsAndLeaves() {
        // Denied before the screen opens, so it starts with the explanation dialog.
        shadowOf(app).denyPermissions(GPS);
        NaviMapActivity activity = openNavi(1).get();
        // The positive button of the first dialog leads to the permission request read below.
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given for both permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1}); // denied
        idle(0);

        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_permission_for_gps), shadowOf(refused).getMessage().toString());
        assertFalse(activity.isFinishing());
        click(refused, BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis and runs every task due by then; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Place place(int id) {
        return PlaceHelper.getPlaceByID(app, id);
    }

    private static View balloon(Activity activity) {
        return activity.findViewById(R.id.balloon_image);
    }

    private static String name(Intent intent) {
        // The short class name is relative to the package and starts with a dot, so
        // ".menu.MainMenuActivity" becomes "menu.MainMenuActivity"; a null intent gives null.
        return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
    }

    /** Taps the place in the navigation menu and opens the map it starts. */
    private ActivityController<NaviMapActivity> openNavi(int placeId) {
        Intent menuIntent = new Intent(app, PlaceMenuActivity.class).putExtra("type", Constant.TYPE_NAVI_MENU);
        PlaceMenuActivity menu = Robolectric.buildActivity(PlaceMenuActivity.class, menuIntent).setup().get();
        idle(0);
        int[] buttons = {R.id.itemBtn1, R.id.itemBtn2, R.id.itemBtn3};
        // Place ids 1 to 3 map to the three item buttons, so placeId must be in that range.
        menu.findViewById(buttons[placeId - 1]).performClick();
        return start(shadowOf(menu).getNextStartedActivity(), south(placeId, 200));
    }

    /** Starts the map on a device with compass and accelerometer that knows its last location. */
    private ActivityController<NaviMapActivity> start(Intent intent, Location here) {
        ActivityController<NaviMapActivity> controller = Robolectric.buildActivity(NaviMapActivity.class, intent);
        // The managers come from the activity before setup, so the sensors and location exist when
        // its lifecycle starts.
        locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        controller.setup();
        idle(0);
        return controller;
    }

    private String tapBalloon(int placeId) {
        NaviMapActivity activity = openNavi(placeId).get();
        moveTo(south(placeId, 30));
        // 2000 ms after arrival the balloon accepts clicks, as the arrival test shows.
        idle(2000);
        balloon(activity).performClick();
        return name(shadowOf(activity).getNextStartedActivity());
    }

    private void moveTo(Location location) {
        shadowOf(locations).simulateLocation(location);
        idle(0);
    }

    private Location south(int placeId, double meters) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // One degree of latitude is about 111,195 m, so 200 m is about 0.0018° south; longitude is
        // unchanged.
        location.setLatitude(place(placeId).getLatitude() - meters / 111_195.0);
        location.setLongitude(place(placeId).getLongitude());
        return location;
    }

    /** Compass readings of a phone lying flat, its top toward the azimuth (degrees). */
    private void facing(double azimuth, int events) {
        double rad = Math.toRadians(azimuth);
        // The horizontal field points north in device axes: (0, 30) at 0°, and (-30, 0) at 90°,
        // which puts north on the device's left.
        float[] field = {(float) (-30 * Math.sin(rad)), (float) (30 * Math.cos(rad)), -30f};
        // Gravity along +z, as a phone lying face up reports it.
        float[] gravity = {0f, 0f, 9.81f};
        for (int i = 0; i < events; i++) {
            // Readings alternate, accelerometer first, so 21 events are 11 accelerometer and 10
            // magnetic readings.
            shadowOf(sensors).sendSensorEventToListeners(i % 2 == 0
                    ? SensorEventBuilder.newBuilder(accelerometer, gravity).build()
                    : SensorEventBuilder.newBuilder(magnetic, field).build());
        }
    }

    private static void answer(Activity activity, int button, int which) {
        activity.findViewById(button).performClick();
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back and home show the same confirmation text.
        assertEquals(activity.getString(R.string.interrupt_confirm_text), shadowOf(dialog).getMessage().toString());
        click(dialog, which);
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    private static int arrow(Activity activity) {
        return imageOf(activity.findViewById(R.id.direction_image));
    }

    private static int imageOf(View view) {
        // The image is identified by the resource id its drawable was created from, as recorded by
        // the Robolectric shadow.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
