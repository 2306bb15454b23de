/*
 * Robolectric tests of the explanation screen and the image viewer, run on the data TestObb
 * installs in setUp. Each test opens ExplainActivity through open with a "place" or "qr" extra and
 * moves the ViewPager to a page with page. It then compares the centre pixel of the shown bitmap
 * (colorOf) with the colour TestObb gives for the expected asset. The viewer test sends
 * multi-touch gestures built by pinch, drag and touch, and reads the scale and translation back
 * from the ImageView's matrix. idle runs queued main-looper work after each step that posts UI
 * changes.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.or.dorviren.mobileware.android.fujiidera.db.DBHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.QRHelper;
import jp.or.dorviren.mobileware.android.fujiidera.explain.ExplainActivity;
import jp.or.dorviren.mobileware.android.fujiidera.explain.ImageViewerActivity;
import jp.or.dorviren.mobileware.android.fujiidera.selectlang.SelectLangActivity;

/** Explanation pages of a place or of a QR code's part, and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // thumbnails are scaled copies: real pixels needed
public class ExplainTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so the data is in place before any activity or helper reads it.
        TestObb.install(app);
    }

    @Test
    public void photoPageComesFirstAndThumbnailsSwitchThePhoto() {
        // Place 1 has three photos, and pager index 0 is its photo page.
        ExplainActivity activity = open(new Intent().putExtra("place", PlaceHelper.getPlaceByID(app, 1)));
        assertEquals(0, pager(activity).getCurrentItem());
        View page = page(activity, 0);
        // No language is chosen in this test, so the _ja assets are the ones expected.
        assertEquals(TestObb.colorOf("explain/photoback_01_ja.png"), colorOf(page.findViewById(R.id.photoListLayout).getBackground()));
        assertEquals(TestObb.colorOf("explain/photo_01_1_ja.png"), photoColor(page, R.id.photoMainImage));
        int[] thumbnails = {R.id.photoThumbnail1, R.id.photoThumbnail2, R.id.photoThumbnail3};
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, page.findViewById(thumbnails[i]).getVisibility());
            // Thumbnail i + 1 shows photo/photo_01_<i+1>_th.png; for example, i = 0 expects
            // photo_01_1_th.png.
            assertEquals(TestObb.colorOf("photo/photo_01_" + (i + 1) + "_th.png"), photoColor(page, thumbnails[i]));
        }

        // Clicking the second thumbnail swaps the main image on the same page to the second photo,
        // without starting anything.
        page.findViewById(R.id.photoThumbnail2).performClick();
        assertEquals(TestObb.colorOf("explain/photo_01_2_ja.png"), photoColor(page, R.id.photoMainImage));
        // Clicking the main image only records the viewer intent; the test takes it from the
        // shadow and builds the activity itself.
        page.findViewById(R.id.photoMainImage).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewerActivity viewerActivity = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        // The viewer gets the full-size image of the photo chosen by the thumbnail click.
        assertEquals(TestObb.colorOf("photo/photo_01_2.png"), photoColor(viewerActivity.getWindow().getDecorView(), R.id.gestureImageView));
    }

    @Test
    public void placeWithOnePhotoHidesTheOtherThumbnails() {
        DBHelper helper = new DBHelper(app);
        // Leaves only the first image row of place 2, so its photo page has a single photo.
        helper.db.delete("place_image", "place_id = ? and image_order > ?", new String[]{"2", "1"});
        helper.closeDB();
        View page = page(open(new Intent().putExtra("place", PlaceHelper.getPlaceByID(app, 2))), 0);
        assertEquals(TestObb.colorOf("explain/photo_02_1_ja.png"), photoColor(page, R.id.photoMainImage));
        assertEquals(View.VISIBLE, page.findViewById(R.id.photoThumbnail1).getVisibility());
        // The unused slots must be INVISIBLE rather than GONE, which keeps their space in the
        // layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.photoThumbnail2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.photoThumbnail3).getVisibility());
    }

    @Test
    public void viewerZoomsByPinchUpToFourTimesAndDragsWithinTheView() {
        // The viewer takes a bare image name with no folder or extension.
        Intent intent = new Intent(app, ImageViewerActivity.class).putExtra("imageName", "photo_01_1");
        ImageView photo = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get().findViewById(R.id.gestureImageView);
        // Lets posted layout work run so the view has a size before zoom divides by it.
        idle();
        assertEquals(1f, zoom(photo), 1e-3f); // fitted
        // The fingers go from 180 px to 300 px apart, a ratio of about 1.67, which the first bound
        // checks loosely.
        pinch(photo, 180, 300);
        float once = zoom(photo);
        assertTrue(once > 1.2f && once < 4f);
        // Scaling by the span ratio each time, six pinches in all would reach about 1.67^6 ≈ 21,
        // so ending at exactly 4 shows the cap.
        for (int i = 0; i < 5; i++) {
            pinch(photo, 180, 300);
        }
        assertEquals(4f, zoom(photo), 1e-3f);
        // At 4x, a 1000 px drag to the right goes far past what the image can move, so this tests
        // the clamp.
        drag(photo, 1000);
        assertEquals(0f, value(photo, Matrix.MTRANS_X), 1e-3f); // left edge stays at the view's edge
        // Eight pinches from 300 px to 180 px shrink well beyond the earlier growth, so the zoom
        // must stop at the fitted minimum of 1.
        for (int i = 0; i < 8; i++) {
            pinch(photo, 300, 180);
        }
        assertEquals(1f, zoom(photo), 1e-3f);
    }

    @Test
    public void explanationPagesFollowInImageOrderInTheChosenLanguage() {
        SelectLangActivity lang = Robolectric.buildActivity(SelectLangActivity.class).setup().get();
        // The English choice made here is what the ExplainActivity opened next reads, as the _en
        // assets below show.
        lang.findViewById(R.id.enButton).performClick();
        ExplainActivity activity = open(new Intent().putExtra("place", PlaceHelper.getPlaceByID(app, 1)));

        // One photo page plus two explanation pages for place 1.
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals(TestObb.colorOf("explain/photo_01_1_en.png"), photoColor(page(activity, 0), R.id.photoMainImage));
        assertEquals(TestObb.colorOf("explain/explain_01_1_en.png"), photoColor(page(activity, 1), R.id.explainImage));
        assertEquals(TestObb.colorOf("explain/explain_01_2_en.png"), photoColor(page(activity, 2), R.id.explainImage));
    }

    @Test
    public void qrRowShowsItsPart() {
        // A QR row shows only its part: one photo page and one explanation page, using that part's
        // own assets.
        ExplainActivity activity = open(new Intent().putExtra("qr", QRHelper.getQRbyKeyword(app, "explain-01")));
        assertEquals(2, pager(activity).getAdapter().getCount());
        assertEquals(TestObb.colorOf("explain/photo_01_4_ja.png"), photoColor(page(activity, 0), R.id.photoMainImage));
        assertEquals(TestObb.colorOf("explain/explain_01_p2_1_ja.png"), photoColor(page(activity, 1), R.id.explainImage));
    }

    @Test
    public void backStepsAPageAndLeavesFromTheFirst() {
        ExplainActivity activity = open(new Intent().putExtra("place", PlaceHelper.getPlaceByID(app, 1)));
        // Starts on the last page, index 2, so back has two pages to step through.
        pager(activity).setCurrentItem(2);
        idle();
        // Each back click moves one page left, from 2 to 1 and then to 0, without finishing.
        for (int expected = 1; expected >= 0; expected--) {
            activity.findViewById(R.id.backBtn).performClick();
            idle();
            assertEquals(expected, pager(activity).getCurrentItem());
            assertFalse(activity.isFinishing());
        }
        // On page 0, back finishes the activity instead of moving.
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeReturnsToTheMainMenu() {
        ExplainActivity activity = open(new Intent().putExtra("place", PlaceHelper.getPlaceByID(app, 1)));
        activity.findViewById(R.id.homeBtn).performClick();
        assertEquals("jp.or.dorviren.mobileware.android.fujiidera.menu.MainMenuActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Home both starts the main menu and finishes this screen.
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    private ExplainActivity open(Intent extras) {
        // putExtras copies the given intent's extras onto one aimed at ExplainActivity, so callers
        // pass only the "place" or "qr" extra.
        Intent intent = new Intent(app, ExplainActivity.class).putExtras(extras);
        // setup drives the activity through create, start and resume to visible; idle then runs
        // what those steps posted.
        ExplainActivity activity = Robolectric.buildActivity(ExplainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, which the tests need after clicks and page
        // changes that post work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.listviewpager);
    }

    /** The view of a page, shown first as the user swipes to it. */
    private static View page(ExplainActivity activity, int position) {
        // Selecting the page makes the pager create that page's fragment if it is not there yet.
        pager(activity).setCurrentItem(position);
        idle();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>. A
        // page that was never created has no fragment under its tag, so getView fails.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.listviewpager + ":" + position).getView();
    }

    private static int photoColor(View root, int id) {
        return colorOf(((ImageView) root.findViewById(id)).getDrawable());
    }

    private static int colorOf(Drawable drawable) {
        // The drawable must be a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples one centre pixel, for example (50, 50) of a 100 × 100 bitmap; NATIVE graphics
        // mode makes this a real pixel value.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static float value(ImageView view, int index) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[index];
    }

    /** Scale relative to the size that fits the view. */
    private static float zoom(ImageView view) {
        Drawable d = view.getDrawable();
        // The fit scale is the smaller axis ratio. For example, a 1000 × 500 image in a 500 × 500
        // view fits at 0.5, so a matrix scale of 2.0 reads as zoom 4.
        float fit = Math.min((float) view.getWidth() / d.getIntrinsicWidth(), (float) view.getHeight() / d.getIntrinsicHeight());
        // Only MSCALE_X is read, so x and y are taken to scale equally.
        return value(view, Matrix.MSCALE_X) / fit;
    }

    /** Two fingers around the view's centre, moving from one distance apart to another. */
    private static void pinch(View view, float from, float to) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, 0, MotionEvent.ACTION_DOWN, cx - from / 2, cy);
        // The pointer index 1 is packed into the action, so the view sees a second finger go down.
        touch(view, down, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - from / 2, cy, cx + from / 2, cy);
        for (int step = 1; step <= 10; step++) {
            // The span moves linearly; from 180 to 300 the steps are 192, 204, and so on up to
            // 300, every 10 ms.
            float span = from + (to - from) * step / 10;
            touch(view, down, step * 10, MotionEvent.ACTION_MOVE, cx - span / 2, cy, cx + span / 2, cy);
        }
        // The second finger lifts first, 110 ms after the down; the first finger lifts at 120 ms.
        touch(view, down, 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - to / 2, cy, cx + to / 2, cy);
        touch(view, down, 120, MotionEvent.ACTION_UP, cx - to / 2, cy);
    }

    private static void drag(View view, float dx) {
        long down = SystemClock.uptimeMillis();
        // One finger near the top-left corner of the view.
        touch(view, down, 0, MotionEvent.ACTION_DOWN, 10, 10);
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps; for example, dx = 1000 gives x = 110, 210, and so on up to 1010.
            touch(view, down, step * 10, MotionEvent.ACTION_MOVE, 10 + dx * step / 10, 10);
        }
        touch(view, down, 110, MotionEvent.ACTION_UP, 10 + dx, 10);
    }

    /** Sends one touch event with a pointer at each (x, y) pair. */
    private static void touch(View view, long down, long after, int action, float... xy) {
        // Coordinates come in x, y pairs, so six floats make three pointers, and an odd trailing
        // value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0, 1 and so on in the order given, matching the index packed into
            // the POINTER_DOWN and POINTER_UP actions.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event of one gesture shares the same down time, and its event time is offset by
        // after, so the view sees one consistent timeline.
        MotionEvent event = MotionEvent.obtain(down, down + after, action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // The view has finished with the event once dispatch returns, so it goes back to the pool.
        event.recycle();
    }
}
