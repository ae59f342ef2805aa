/*
 * Runs the spiral and replace-sky effect screens under Robolectric with photos drawn in code and
 * written as PNGs to the Pictures folder. A screen is opened either directly, with the photo's
 * path in the IMAGEPATH extra, or through the launcher, home tile and picker as a user would reach
 * it. Material rows are tapped through the list's view holders, and results are read back by
 * rendering the effect view (save or compose) or by decoding the file the save button hands to the
 * share screen. The shadow application keeps one queue of started activities, which the helpers
 * drain or read in the order the test's taps fill it.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.VsCommunity.server.ContentServer;
import com.obsavel.collagemaker.PicturesMediaStore;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.db.VideoShowDBOpenHelper;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.materialdownload.FileDownloaderService;
import com.obsavel.collagemaker.widget.SpiralEffectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ReplaceSkyView;

/**
 * The two home effects: the picker hands a photo's path to the effect screen, which shows its
 * materials, applies the one the user taps, and saves the result for the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectScreensTest {

    /**
     * Shadow of the application; its queues of started activities and services are how the tests
     * see what a tap launched. It is set again before each test.
     */
    private ShadowApplication app;

    @Before
    public void mountStorage() {
        // Storage is marked mounted before anything is written, so code that checks the storage
        // state before reading or saving pictures goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = shadowOf(RuntimeEnvironment.getApplication());
        PicturesMediaStore.install();
    }

    /** A person (red block) on a plain green wall. */
    private String portraitPhoto() throws Exception {
        // 120 by 160 picture: green everywhere, then a red block over columns 40 to 79 and rows 40
        // to 159, so the block reaches the bottom edge. Both (60, 54) and (60, 106), sampled by
        // the spiral test, fall inside the block.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 170, 90));
        for (int x = 40; x < 80; x++) {
            for (int y = 40; y < 160; y++) {
                photo.setPixel(x, y, Color.rgb(200, 40, 40));
            }
        }
        return write(photo, "portrait.png");
    }

    /** A bright sky over dark fields. */
    private String landscapePhoto() throws Exception {
        // Rows 0 to 69 across the full width are the pale sky, and rows 70 to 159 keep the dark
        // field colour. So (60, 10) lies in the sky and (60, 120) in the field, the two points the
        // sky tests compare.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(60, 80, 40));
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 70; y++) {
                photo.setPixel(x, y, Color.rgb(225, 230, 240));
            }
        }
        return write(photo, "landscape.png");
    }

    /** Into the Pictures folder, where the picker's media query finds it. */
    private String write(Bitmap bitmap, String name) throws Exception {
        // PNG is lossless, so the quality argument has no effect and a decoded copy matches the
        // bitmap pixel for pixel; the tests rely on that when they compare against decode(path).
        File file = new File(PicturesMediaStore.picturesFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picker's hand-over: the photo's path in IMAGEPATH. */
    private <T extends Activity> T open(Class<T> screen, String photoPath) {
        // setup() takes the screen through create, start and resume, and idling the looper then
        // runs whatever those steps posted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("IMAGEPATH", photoPath);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-activity queue, so a later getNextStartedActivity returns only what
        // the test's own taps start.
        while (app.getNextStartedActivity() != null) {
            // nothing the screen starts on its own is looked at here
        }
        return activity;
    }

    /** Runs the main looper until the condition holds (answers and downloads come on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms real sleep plus 50 ms of looper time, about five seconds of
        // wall time and ten of looper time, before the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The launcher's start (the home screen fetches the material lists from the content server),
     * then the home tile, the picker and a tap on the newest photo: the effect screen it opens.
     */
    private Activity fromHomeTile(int tile, Class<? extends Activity> screen) throws Exception {
        // The splash screen leaves the home screen's intent on the queue, and the home screen is
        // built from that same intent. The waits then cover the version file, two seconds of
        // posted work, and both material lists.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        waitFor(() -> new File(VideoShowDBOpenHelper.VideoShow_VERSION_FILE_PATH).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !TextUtils.isEmpty(EvaluateTipsHelper.getReplaceSkyList(home))
                && !TextUtils.isEmpty(EvaluateTipsHelper.getCollagePipSpiralRecommendList(home)));
        while (app.getNextStartedActivity() != null) {
            // start-up prompts
        }
        home.findViewById(tile).performClick();
        Activity picker = Robolectric.buildActivity(EditorChooseActivityTab.class, app.getNextStartedActivity()).setup().get();
        GridView photos = picker.findViewById(R.id.gv_choose_all);
        waitFor(() -> photos.getCount() > 0);
        // Position 0 is clicked through the grid's own item-click path, with a row view built from
        // the adapter, so the picker's listener runs as for a real tap.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's hand-over is read from the picker's own shadow, and its IMAGEPATH is passed
        // to open so the target screen is built the way the picker asked.
        Intent handed = shadowOf(picker).getNextStartedActivity();
        assertEquals(screen.getName(), handed.getComponent().getClassName());
        return open(screen, handed.getStringExtra("IMAGEPATH"));
    }

    private RecyclerView list(Activity activity) {
        // Fails the test at once if the list is not showing, before any tap is attempted.
        RecyclerView list = activity.findViewById(R.id.rv_effect_list);
        assertTrue(list.isShown());
        return list;
    }

    private void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so a
        // position beyond what the list shows fails here with an exception.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View effectView(Activity activity) {
        // The effect view is the container's first child; the casts in the tests fail if another
        // view comes first.
        return ((ViewGroup) activity.findViewById(R.id.fl_effect_container)).getChildAt(0);
    }

    /** One touch event with a finger at each (x, y) pair given. */
    private static void touch(View view, int action, float... xy) {
        // Values come as x, y pairs, each pair a finger whose pointer id is its index; an odd
        // trailing value is ignored. For example, (100, 200, 300, 320) makes a two-finger event
        // with finger 0 at (100, 200) and finger 1 at (300, 320).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = System.currentTimeMillis();
        // Meta state, button state, device, edge flags, source and flags are all 0, with precision
        // 1 on both axes; down time and event time are the same moment.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            // A stream that cannot be decoded gives null here rather than an exception.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any read failure becomes an AssertionError, so a helper call fails the test without
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    private static boolean samePixels(Bitmap a, Bitmap b) {
        // Only every fourth column and row is compared, exactly and alpha included; b must be at
        // least as large as a or getPixel throws.
        for (int x = 0; x < a.getWidth(); x += 4) {
            for (int y = 0; y < a.getHeight(); y += 4) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The same colour, give or take the saved file's compression. */
    private static void assertNear(int expected, int actual) {
        // Each colour channel may differ by up to 3, and alpha is not checked.
        assertEquals(Color.red(expected), Color.red(actual), 3);
        assertEquals(Color.green(expected), Color.green(actual), 3);
        assertEquals(Color.blue(expected), Color.blue(actual), 3);
    }

    /** Save writes a new image and hands it to the share screen; returns the image written. */
    private Bitmap saveAndCheckShare(Activity activity, String fromType) {
        activity.findViewById(R.id.tv_effect_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share screen's intent is the next one queued after the click; open already drained
        // anything started earlier.
        Intent share = app.getNextStartedActivity();
        assertNotNull(share);
        assertEquals("com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity",
                share.getComponent().getClassName());
        assertEquals(fromType, share.getStringExtra("from_type"));
        File saved = new File(share.getStringExtra("IMAGEPATH"));
        assertTrue(saved.isFile());
        return decode(saved.getPath());
    }

    @Test
    public void spiralEffectAppliesTheChosenRingAndSavesIt() throws Exception {
        String path = portraitPhoto();
        Bitmap photo = decode(path);
        SpiralEffectActivity screen = open(SpiralEffectActivity.class, path);
        assertEquals("Spiral effect", ((TextView) screen.findViewById(R.id.tv_effect_title)).getText().toString());
        RecyclerView list = list(screen);
        assertEquals(3, list.getAdapter().getItemCount());
        SpiralEffectView view = (SpiralEffectView) effectView(screen);
        assertTrue(view.isShown());
        // Before any tap the rendered view equals the photo, so the change checked after the tap
        // comes from the chosen ring.
        assertTrue(samePixels(photo, view.save()));

        tap(list, 1);

        Bitmap applied = view.save();
        assertFalse(samePixels(photo, applied));
        // the front half of the ring passes over the person, the back half only over the wall
        assertNotEquals(photo.getPixel(60, 106), applied.getPixel(60, 106));
        assertEquals(photo.getPixel(60, 54), applied.getPixel(60, 54));
        Bitmap saved = saveAndCheckShare(screen, "spiral_effect");
        assertEquals(photo.getWidth(), saved.getWidth());
        assertFalse(samePixels(photo, saved));
    }

    @Test
    public void twoFingersThatDoNotTurnLeaveTheRingAsItWas() throws Exception {
        SpiralEffectActivity screen = open(SpiralEffectActivity.class, portraitPhoto());
        tap(list(screen), 1);
        SpiralEffectView view = (SpiralEffectView) effectView(screen);
        Bitmap before = view.save();

        // The pointer index 1 goes into the action's index bits, so these actions say the second
        // finger went down and up. Both fingers hold the same spots through every move, so the
        // angle between them stays the same and the ring has nothing to turn by.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, secondDown, 100, 200, 300, 320);
        touch(view, MotionEvent.ACTION_MOVE, 100, 200, 300, 320);
        touch(view, MotionEvent.ACTION_MOVE, 100, 200, 300, 320);
        touch(view, secondUp, 100, 200, 300, 320);
        touch(view, MotionEvent.ACTION_UP, 100, 200);

        assertTrue("the ring turned though the fingers did not", samePixels(before, view.save()));
    }

    @Test
    public void replaceSkyPutsTheChosenSkyWhereTheSkyWasAndSavesIt() throws Exception {
        String path = landscapePhoto();
        Bitmap photo = decode(path);
        ReplaceSkyActivity screen = open(ReplaceSkyActivity.class, path);
        assertEquals("Replace sky", ((TextView) screen.findViewById(R.id.tv_effect_title)).getText().toString());
        RecyclerView list = list(screen);
        // Row counts differ between the two screens: four rows here, three on the spiral screen.
        assertEquals(4, list.getAdapter().getItemCount());
        ReplaceSkyView view = (ReplaceSkyView) effectView(screen);

        tap(list, 2);

        Bitmap applied = view.compose();
        // Row 0 to 69 is sky, so (60, 10) must take the new sky and (60, 120) in the field must
        // keep the photo's colour.
        assertNotEquals(photo.getPixel(60, 10), applied.getPixel(60, 10));
        assertEquals(photo.getPixel(60, 120), applied.getPixel(60, 120));
        // the opacity slider at half: the sky lies half over the photo's own
        ((SeekBar) screen.findViewById(R.id.sb_effect_sky_alpha)).setProgress(50);
        Bitmap saved = saveAndCheckShare(screen, "replace_sky");
        assertFalse(samePixels(photo, saved));
        // Expected red at half opacity is the mean of the photo's red and the full-opacity sky's
        // red; the photo's sky red is 225, so a sky red of 25 would give 125, with 3 either way
        // allowed.
        int half = (Color.red(photo.getPixel(60, 10)) + Color.red(applied.getPixel(60, 10))) / 2;
        assertEquals(half, Color.red(saved.getPixel(60, 10)), 3);
    }

    @Test
    public void aSkyDownloadedFromTheServerIsUsedInTheSavedPicture() throws Exception {
        // The server is stopped in the finally block whether or not the test passes.
        ContentServer server = new ContentServer(ContentServer.defaultContentDir()).start(0);
        try {
            Bitmap photo = decode(landscapePhoto());
            Activity screen = fromHomeTile(R.id.rl_home_replacesky, ReplaceSkyActivity.class);
            RecyclerView list = list(screen);
            // none, three shipped skies, then the server's sky, offered for download
            assertEquals(5, list.getAdapter().getItemCount());
            tap(list, 4);
            // Robolectric records a started service without running it, so the test builds the
            // service from the recorded intent and runs startCommand itself.
            Intent download = app.getNextStartedService();
            assertEquals(FileDownloaderService.class.getName(), download.getComponent().getClassName());
            Robolectric.buildService(FileDownloaderService.class, download).create().startCommand(0, 1);
            // done, and the row redrawn by the service's report (the download thread reports after the map)
            waitFor(() -> Integer.valueOf(3).equals(VideoEditorApplication.getInstance().getMaterialMap().get("2801"))
                    && list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_process).getVisibility() == View.GONE);

            // The second tap on the now downloaded row applies the sky.
            tap(list, 4);

            Bitmap saved = saveAndCheckShare(screen, "replace_sky");
            Bitmap sky = decode(new File(ContentServer.defaultContentDir(), "2801/sky.png").getPath());
            // The saved sky is checked against the top-left pixel of the served sky image, and the
            // field against the photo, each within the compression tolerance.
            assertNear(sky.getPixel(0, 0), saved.getPixel(60, 10));
            assertNear(photo.getPixel(60, 120), saved.getPixel(60, 120));
        } finally {
            server.stop();
        }
    }

    @Test
    public void proMaterialsSendAnUnpaidUserToThePurchasePageAndStayOff() throws Exception {
        ReplaceSkyActivity sky = open(ReplaceSkyActivity.class, landscapePhoto());
        tap(list(sky), 3);
        Intent purchase = app.getNextStartedActivity();
        assertTrue(purchase.getComponent().getClassName().contains("GoogleVipBuyActivity"));
        ReplaceSkyView skyView = (ReplaceSkyView) effectView(sky);
        // Both compose calls must return the very same bitmap object, the check used here that the
        // pro tap applied nothing.
        assertTrue(skyView.compose() == skyView.compose());

        String path = portraitPhoto();
        SpiralEffectActivity spiral = open(SpiralEffectActivity.class, path);
        tap(list(spiral), 2);
        purchase = app.getNextStartedActivity();
        assertTrue(purchase.getComponent().getClassName().contains("GoogleVipBuyActivity"));
        // The spiral screen must still render the untouched photo after the pro tap.
        assertTrue(samePixels(decode(path), ((SpiralEffectView) effectView(spiral)).save()));
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheScreenWithAMessage() {
        SpiralEffectActivity screen = Robolectric.buildActivity(SpiralEffectActivity.class,
                new Intent().putExtra("IMAGEPATH", "/nowhere/missing.jpg")).create().get();
        assertTrue(screen.isFinishing());
        // The toast uses a custom view, so its text is read from that view rather than from the
        // toast.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals("This photo cannot be opened", message.getText().toString());
    }

    @Test
    public void theGuideShowsOnTheFirstVisitOnly() throws Exception {
        String path = landscapePhoto();
        open(ReplaceSkyActivity.class, path);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.ll_start_try).performClick();
        assertFalse(guide.isShowing());

        // Resetting clears the recorded dialogs, so a null below means the second open showed
        // none; the first visit is remembered between the two opens.
        ShadowDialog.reset();
        open(ReplaceSkyActivity.class, path);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
