/*
 * Walks the app's start-up screens under Robolectric: the splash and its storage request, language
 * choice, the how-to pages, the main menu and the place menu. setUp installs the expansion data
 * through TestObb before each test, and image checks compare the top-left pixel of a shown bitmap
 * with TestObb.colorOf for the expected path, so a wrong image shows up as a wrong colour. Each
 * test builds its activity directly with the extras it needs and follows the screens it opens
 * through the shadow's queue of started activities, which getNextStartedActivity empties one
 * intent at a time.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import jp.or.dorviren.mobileware.android.fujiidera.db.DBHelper;
import jp.or.dorviren.mobileware.android.fujiidera.description.DescriptionActivity;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.menu.MainMenuActivity;
import jp.or.dorviren.mobileware.android.fujiidera.menu.PlaceMenuActivity;
import jp.or.dorviren.mobileware.android.fujiidera.navi.NaviMapActivity;
import jp.or.dorviren.mobileware.android.fujiidera.qr.QRReaderActivity;
import jp.or.dorviren.mobileware.android.fujiidera.selectlang.SelectLangActivity;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.ShootingActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vr.VRActivity;

/** Splash, language, how-to pages, main menu, place menu. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The only permission the splash is checked for, read at index 0 of its request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Puts the expansion data where the app looks for it, so the pixel checks have pictures to
        // compare.
        TestObb.install(app);
    }

    /**
     * Assumes the view's drawable is a BitmapDrawable; the top-left pixel is what tells the
     * expected images apart by colour.
     */
    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    /** Launches the splash and answers its storage request as the system dialog does. */
    private SplashActivity splash(int answer) {
        // The launcher intent comes from the manifest, so the next line also checks that
        // SplashActivity is the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity activity = controller.get();
        // setup() has already made the request, so it is recorded by the time it is read here.
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Only a grant is recorded in the shadow app; a denial leaves the permission unheld, as on
        // a device.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // Pausing and resuming around the result mirrors the system dialog covering and then
        // uncovering the activity.
        controller.pause();
        // Request code 1 is passed as is rather than read from the shadow, so the splash has to
        // use 1.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{answer});
        controller.resume();
        // The request itself opened the system's permission dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    @Test
    public void grantedSplashShowsTopCreatesDatabaseAndOpensLanguageSelectionOnce() {
        SplashActivity activity = splash(PackageManager.PERMISSION_GRANTED);
        // The splash image has to be top.png from the expansion data.
        assertEquals(TestObb.colorOf("background/top.png"), pixel((ImageView) activity.findViewById(R.id.splash_image)));

        DBHelper helper = new DBHelper(app);
        // The splash must have created the place table and filled it with five rows.
        Cursor cursor = helper.db.rawQuery("select count(*) from place", null);
        cursor.moveToFirst();
        assertEquals(5, cursor.getInt(0));
        cursor.close();
        helper.closeDB();

        // Nothing has started at 2.9 s and the language screen has by 3.1 s, so the splash moves
        // on at about three seconds.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(SelectLangActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Ten more seconds bring no second start: language selection opens only once.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedStorageShowsDialogWhoseOkClosesTheApp() {
        SplashActivity activity = splash(PackageManager.PERMISSION_DENIED);
        // A denial shows a dialog instead of going ahead.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.splash_obb_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ten seconds are run so any delayed start would show; none comes, and the activity is
        // finishing.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void englishShowsEnglishStringsAndHowToImagesThenTwoTapsReachTheMenu() {
        SelectLangActivity select = Robolectric.buildActivity(SelectLangActivity.class).setup().get();
        select.findViewById(R.id.enButton).performClick();
        // The choice is kept on the application object, the state later screens read the language
        // from.
        assertEquals(Constant.LANG_TYPE_EN, ((MainApplication) app).getLangType());
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the language screen started, so the description gets the same
        // extras.
        DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class, next).setup().get();
        // These English texts show the chosen language already applies to resources on the next
        // screen.
        assertEquals("OK", description.getString(R.string.ok));
        assertEquals("This device cannot use this feature.", description.getString(R.string.impossible_text));
        ViewPager pager = description.findViewById(R.id.nonSwipeViewPager);
        // Page 0 shows chui_en.png.
        assertEquals(TestObb.colorOf("background/chui_en.png"), pixel((ImageView) pager.getChildAt(0)));

        View container = description.findViewById(R.id.description_container);
        // A tap on the container moves the pager to page 1, which shows button_en.png.
        container.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(TestObb.colorOf("background/button_en.png"), pixel((ImageView) pager.getChildAt(1)));
        // The first tap only turns the page; nothing starts before the last page is tapped.
        assertNull(shadowOf(description).getNextStartedActivity());
        container.performClick();
        // On the second and last page a tap opens the main menu and finishes the description.
        assertEquals(MainMenuActivity.class.getName(), shadowOf(description).getNextStartedActivity().getComponent().getClassName());
        assertTrue(description.isFinishing());
    }

    @Test
    public void japaneseChoiceShowsJapaneseImages() {
        SelectLangActivity select = Robolectric.buildActivity(SelectLangActivity.class).setup().get();
        select.findViewById(R.id.jaButton).performClick();
        assertEquals(Constant.LANG_TYPE_JA, ((MainApplication) app).getLangType());
        // Built with no intent: the language comes from the application state set by the click,
        // not from extras.
        DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class).setup().get();
        // The Japanese check string and chui_ja.png show the choice reached both resources and
        // images.
        assertEquals("確認", description.getString(R.string.check));
        ViewPager pager = description.findViewById(R.id.nonSwipeViewPager);
        assertEquals(TestObb.colorOf("background/chui_ja.png"), pixel((ImageView) pager.getChildAt(0)));
    }

    /**
     * Returns null when the click started nothing, which the missing-feature test relies on.
     */
    private Intent clickMenu(MainMenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void mainMenuButtonsOpenTheirScreensAndBackReturnsToLanguage() {
        // These four features are switched on so that each button below opens its screen.
        for (String feature : new String[]{PackageManager.FEATURE_LOCATION_GPS, PackageManager.FEATURE_SENSOR_COMPASS,
                PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_CAMERA}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent intent = clickMenu(menu, R.id.naviBtn);
        assertEquals(PlaceMenuActivity.class.getName(), intent.getComponent().getClassName());
        // Navigation opens the place menu with type 1, and VR below opens the same menu with type
        // 2.
        assertEquals(1, intent.getIntExtra("type", 0));
        intent = clickMenu(menu, R.id.vrBtn);
        assertEquals(2, intent.getIntExtra("type", 0));
        intent = clickMenu(menu, R.id.arBtn);
        assertEquals(QRReaderActivity.class.getName(), intent.getComponent().getClassName());
        // AR and learning share the QR reader and differ only in readAR; each default passed is
        // the opposite value, so a missing extra fails.
        assertTrue(intent.getBooleanExtra("readAR", false));
        intent = clickMenu(menu, R.id.learningBtn);
        assertEquals(QRReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("readAR", true));
        assertEquals(ShootingActivity.class.getName(), clickMenu(menu, R.id.shootingBtn).getComponent().getClassName());

        // Back opens the language screen with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens
        // above an existing language activity, and finishes the menu.
        intent = clickMenu(menu, R.id.backBtn);
        assertEquals(SelectLangActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void missingFeaturesShowImpossibleText() {
        // With these off and only the accelerometer on, every one of the five buttons is refused.
        for (String feature : new String[]{PackageManager.FEATURE_LOCATION_GPS, PackageManager.FEATURE_LOCATION_NETWORK,
                PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_CAMERA}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, false);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        for (int id : new int[]{R.id.naviBtn, R.id.vrBtn, R.id.arBtn, R.id.learningBtn, R.id.shootingBtn}) {
            // The toast record is reset per button so each check sees that button's own toast.
            ShadowToast.reset();
            // null means the click started no activity.
            assertNull(clickMenu(menu, id));
            assertEquals(menu.getString(R.string.impossible_text), ShadowToast.getTextOfLatestToast());
        }
    }

    private PlaceMenuActivity placeMenu(int type) {
        // type chooses the list, navigation or VR, as the tests below use.
        Intent intent = new Intent(app, PlaceMenuActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PlaceMenuActivity.class, intent).setup().get();
    }

    private static ImageButton item(View page, int id) {
        return (ImageButton) page.findViewById(id);
    }

    @Test
    public void navigationMenuListsEveryPlaceOverPagesOfFour() {
        PlaceMenuActivity menu = placeMenu(Constant.TYPE_NAVI_MENU);
        ViewPager pager = menu.findViewById(R.id.listviewpager);
        // Four places per page: with the five places of the database, page 0 holds four and page 1
        // holds one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Idling lets the pager build the second page's fragment before its view is read.
        ShadowLooper.idleMainLooper();
        View second = menu.getSupportFragmentManager().getFragments().get(1).getView();
        // Page 1 has one place, so only its first button shows; the rest are INVISIBLE and still
        // take their space.
        assertEquals(View.VISIBLE, item(second, R.id.itemBtn1).getVisibility());
        assertEquals(View.INVISIBLE, item(second, R.id.itemBtn2).getVisibility());
        // Page 1 uses nabi_2_bg.png as its background.
        assertEquals(TestObb.colorOf("background/nabi_2_bg.png"),
                ((BitmapDrawable) second.findViewById(R.id.naviListViewLayout).getBackground()).getBitmap().getPixel(0, 0));

        item(second, R.id.itemBtn1).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(NaviMapActivity.class.getName(), intent.getComponent().getClassName());
        // The fifth place, id 5, sits on page 1 and reaches the map screen in the place extra.
        assertEquals(5, ((Place) intent.getSerializableExtra("place")).getID());

        // Back on a later page goes back one page without leaving the screen.
        menu.findViewById(R.id.backBtn).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(menu.isFinishing());
        // Back on page 0 opens the main menu and finishes.
        menu.findViewById(R.id.backBtn).performClick();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void vrMenuListsOnlyPlacesWithPanoramasInVrSortOrder() {
        PlaceMenuActivity menu = placeMenu(Constant.TYPE_VR_MENU);
        ViewPager pager = menu.findViewById(R.id.listviewpager);
        // Only two places have panoramas, so one page is enough and the page indicator is GONE.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, menu.findViewById(R.id.listviewindicator).getVisibility());
        View page = menu.getSupportFragmentManager().getFragments().get(0).getView();
        // Slot 3 is unused on the single page.
        assertEquals(View.INVISIBLE, item(page, R.id.itemBtn3).getVisibility());
        // VR order puts place 3 before place 2, not id order.
        int[] expected = {3, 2};
        int[] buttons = {R.id.itemBtn1, R.id.itemBtn2};
        for (int i = 0; i < expected.length; i++) {
            ImageButton button = item(page, buttons[i]);
            // Each button's image is menu_0<id>_vr, menu_03_vr for place 3, resolved by name to a
            // drawable id.
            assertEquals(app.getResources().getIdentifier("menu_0" + expected[i] + "_vr", "drawable", app.getPackageName()),
                    shadowOf(button.getDrawable()).getCreatedFromResId());
            // Each tap opens the VR screen for that place.
            button.performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(VRActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i], ((Place) intent.getSerializableExtra("place")).getID());
        }
    }
}
