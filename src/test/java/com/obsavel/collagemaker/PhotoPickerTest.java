/*
 * Drives the photo-picking screen EditorChooseActivityTab under Robolectric. Each test writes
 * small PNG files under PicturesMediaStore.picturesFolder() and opens the picker with an intent
 * carrying type, load_type, bottom_show and editortype extras. It then waits for the background
 * query to fill the grid, taps cells, and checks which screen is started or which result is set,
 * and which extras carry the picked paths. The photos list records paths in write order, and
 * assertions index into it as the expected newest-first order. open, waitFor and tap each advance
 * the main looper, so work posted by the picker runs before any assertion reads the views.
 */
package com.obsavel.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.mvp.ui.activity.CollageActivity;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.FreestyleActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.PIPActivity;
import com.obsavel.collagemaker.mvp.ui.activity.ReplaceSkyActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SpiralEffectActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The photo picker: it lists the device's photos, keeps a tray, and hands the pick on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * Absolute paths written by photo, in call order. threePhotos writes the newest first, so
     * index 0 is the photo expected in the grid's first cell. JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> photos = new ArrayList<>();

    /**
     * Runs before every test, and before any photo is written, because photo places its files
     * under PicturesMediaStore.picturesFolder().
     */
    @Before
    public void device() {
        // Robolectric's external storage does not start out mounted; this marks it mounted, as on
        // a phone, before the picker queries it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PicturesMediaStore.install();
    }

    /** Three photos: two in Camera, one (the newest) in Trips; photos lists them newest first. */
    private void threePhotos() throws Exception {
        // Larger age means a later last-modified time, so beach (3000) is newest, then cat (2000),
        // then dog (1000). Camera ends up with two photos and Trips with one.
        photo("Trips", "beach.png", Color.BLUE, 3000);
        photo("Camera", "cat.png", Color.RED, 2000);
        photo("Camera", "dog.png", Color.GREEN, 1000);
    }

    /**
     * Writes a 60 x 40 PNG of one solid colour to picturesFolder/folder/name, stamps its
     * modification time and records its path.
     */
    private void photo(String folder, String name, int color, long age) throws Exception {
        File file = new File(new File(PicturesMediaStore.picturesFolder(), folder), name);
        // The first photo in a folder creates the directory; later calls for the same folder find
        // it already there.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // age is in seconds and the base is in milliseconds. For example, age 2000 gives
        // 1_700_000_000_000 + 2_000_000 = 1_700_002_000_000 ms, which is the order the picker is
        // expected to list by.
        file.setLastModified(1_700_000_000_000L + age * 1000);
        photos.add(file.getAbsolutePath());
    }

    /** The intent a home tile or an editor builds. */
    private static Intent picker(String type, String bottomShow, String editorType) {
        // load_type is always "image" here. bottom_show "true" selects the tray mode, and
        // editortype decides where the pick goes.
        return new Intent().putExtra("type", type).putExtra("load_type", "image")
                .putExtra("bottom_show", bottomShow).putExtra("editortype", editorType);
    }

    /**
     * setClass points the intent at the picker even when it came from a home tile, and it changes
     * the intent passed in. setup() runs the full create, start and resume cycle.
     */
    private EditorChooseActivityTab open(Intent intent) {
        EditorChooseActivityTab picker = Robolectric.buildActivity(EditorChooseActivityTab.class,
                intent.setClass(RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class))
                .setup().get();
        // The query runs on its own thread and posts its list to the main thread.
        waitFor(() -> grid(picker).getCount() > 0
                || picker.findViewById(R.id.tv_choose_empty).getVisibility() == View.VISIBLE);
        // Returns only once there is something to assert on: a filled grid, or the visible
        // empty-state text on a device with no photos.
        return picker;
    }

    /**
     * Polls up to 500 times. Each round sleeps 10 ms of real time, so the query thread can run,
     * then advances the main looper 16 ms, so the list it posted is delivered. That gives about 5
     * s before giving up.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // A condition that never came true fails here with "timed out", instead of letting the
        // test go on with an empty screen.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static GridView grid(Activity picker) {
        return picker.findViewById(R.id.gv_choose_all);
    }

    /**
     * getView with a null convertView builds a fresh cell. The position is also passed as the item
     * id. Idling the looper runs whatever the click handler posted.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tray counter as shown on screen, for example "9" after the limit is reached.
     */
    private static String trayCount(Activity picker) {
        return ((TextView) picker.findViewById(R.id.txt_count_info)).getText().toString();
    }

    @Test
    public void listsAllPhotosNewestFirstAndEachFolder() throws Exception {
        threePhotos();
        EditorChooseActivityTab picker = open(picker("input", "true", "editor_photo"));

        GridView all = grid(picker);
        // The grid holds all three photos from both folders.
        assertEquals(3, all.getCount());
        for (int i = 0; i < 3; i++) {
            // Cell i must hold photos.get(i): beach, then cat, then dog.
            assertEquals(photos.get(i), ((ImageDetailInfo) all.getItemAtPosition(i)).path);
        }

        picker.findViewById(R.id.tv_choose_tab_folders).performClick();
        ListView folders = picker.findViewById(R.id.editor_list);
        assertTrue(folders.isShown());
        // Footer views are subtracted so that only folder rows are counted: Camera and Trips.
        assertEquals(2, folders.getCount() - folders.getFooterViewsCount());
        // Folders with more photos come first: Camera (2), then Trips (1).
        View camera = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.adapter_edit_label)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.adapter_edit_label_count)).getText().toString());
        // Opening a folder row fills a separate grid, gv_choose_folder, which may appear only
        // after posted work runs; hence the waitFor.
        folders.performItemClick(camera, 0, 0);
        GridView folder = picker.findViewById(R.id.gv_choose_folder);
        waitFor(folder::isShown);
        // Camera holds cat and dog.
        assertEquals(2, folder.getCount());

        // Back from inside a folder returns to the folder list instead of closing the picker.
        picker.onBackPressed();
        assertTrue(folders.isShown());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void emptyDeviceShowsItsEmptyState() {
        // No photo has been written in this test. The editortype value "eidt" is used as it
        // stands.
        EditorChooseActivityTab picker = open(picker("input", "false", "eidt"));

        assertEquals(0, grid(picker).getCount());
        TextView empty = picker.findViewById(R.id.tv_choose_empty);
        assertTrue(empty.isShown());
        assertEquals("No photos on this device", empty.getText().toString());
    }

    @Test
    public void trayTakesPhotosUpToItsLimitAndLetsOneBeRemoved() throws Exception {
        threePhotos();
        // The template tile: a tray of at most 9 photos, for the collage's templates.
        Intent template = picker("input", "true", "eidt").putExtra("entrance_is_classic", 1);
        EditorChooseActivityTab picker = open(template);
        View next = picker.findViewById(R.id.btn_next_editor_choose);
        // With an empty tray, next stays disabled.
        assertFalse(next.isEnabled());

        // Ten taps cycle through positions 0, 1, 2, 0, ..., and a photo already in the tray is
        // added again. The first nine fill the tray (beach, cat, dog three times). The tenth is
        // refused with a toast.
        for (int i = 0; i < 10; i++) {
            tap(grid(picker), i % 3);
        }
        assertEquals("9", trayCount(picker));
        // The toast uses a custom layout, so its text is read from tv_toast_content rather than
        // from the toast's message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals("You can pick up to 9 photos", toast.getText().toString());
        assertTrue(next.isEnabled());

        // Removes the first photo of the tray.
        RecyclerView tray = picker.findViewById(R.id.clipRecyclerView);
        // Scrolls first and waits, because a RecyclerView has no holder for a position it has not
        // laid out yet.
        tray.scrollToPosition(0);
        waitFor(() -> tray.findViewHolderForAdapterPosition(0) != null);
        tray.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clip_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", trayCount(picker));

        // Next hands the tray to CollageActivity, carrying the entrance_is_classic value through
        // and finishing the picker.
        next.performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("entrance_is_classic", 0));
        List<MediaClip> clips = ((MediaDatabase) started.getSerializableExtra("serializableImgData")).getClipArray();
        assertEquals(8, clips.size());
        // With the leading beach removed, the tray now begins with cat, photos.get(1).
        assertEquals(photos.get(1), clips.get(0).path);
        assertTrue(picker.isFinishing());
    }

    /** The home's collage tile, two photos, next; the edit tile, one tap. */
    @Test
    public void homeTilesHandThePhotosToCollageAndEdit() throws Exception {
        threePhotos();
        // SplashActivity queues MainActivity, whose intent is taken next to build the home screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        // Two seconds of looper time let the home screen's start-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each call pops one queued start, so this empties the queue. The next intent read is then
        // the tile's own.
        while (app.getNextStartedActivity() != null) {
            // start-up prompts are not what this test looks at
        }

        home.findViewById(R.id.fl_home_collage).performClick();
        EditorChooseActivityTab picker = open(app.getNextStartedActivity());
        // Picks beach and dog, in that order; the clip list must keep the tap order.
        tap(grid(picker), 0);
        tap(grid(picker), 2);
        picker.findViewById(R.id.btn_next_editor_choose).performClick();
        Intent collage = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        List<MediaClip> clips = ((MediaDatabase) collage.getSerializableExtra("serializableImgData")).getClipArray();
        assertEquals(2, clips.size());
        assertEquals(photos.get(0), clips.get(0).path);
        assertEquals(photos.get(2), clips.get(1).path);
        // -1 as the default tells a missing extra apart from the collage tile's 0.
        assertEquals(0, collage.getIntExtra("entrance_is_classic", -1));

        home.findViewById(R.id.fl_home_edit).performClick();
        picker = open(app.getNextStartedActivity());
        // The edit tile's picker has no tray: a single tap hands the photo straight to
        // EditActivity.
        tap(grid(picker), 1);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photos.get(1), edit.getStringExtra("IMAGEPATH"));
        assertEquals("eidt", edit.getStringExtra("from_type"));
        assertTrue(picker.isFinishing());
    }

    /**
     * Each row: type, bottom_show, editortype, the screen it opens (null: it returns a result),
     * and the extra that carries the pick. Tray rows pick two photos and press next.
     */
    @Test
    public void handsThePickOnOrReturnsItByEditorType() throws Exception {
        threePhotos();
        // The null-screen rows must end with setResult(RESULT_OK) and a result intent instead of
        // starting an activity.
        Object[][] table = {
                {"input", "false", "pip", PIPActivity.class, "IMAGEPATH"},
                {"input", "true", "editor_freestyle", FreestyleActivity.class, "serializableImgData"},
                {"input", "false", "spiral_effect", SpiralEffectActivity.class, "IMAGEPATH"},
                {"input", "false", "replace_sky", ReplaceSkyActivity.class, "IMAGEPATH"},
                {"input", "false", "bg_select", null, "IMAGEPATH"},
                {"output", "false", "photo_change", null, "IMAGEPATH"},
                {"output", "false", "pip", null, "IMAGEPATH"},
                {"output", "true", "editor_photo", null, "serializableImgData"},
        };
        // Each row opens a fresh picker over the same three photos.
        for (Object[] row : table) {
            String editorType = (String) row[2];
            EditorChooseActivityTab picker = open(picker((String) row[0], (String) row[1], editorType));
            // Tray rows tap beach and dog and press next. The other rows hand on at the first tap.
            boolean tray = "true".equals(row[1]);
            tap(grid(picker), 0);
            if (tray) {
                tap(grid(picker), 2);
                picker.findViewById(R.id.btn_next_editor_choose).performClick();
            }
            Intent handed;
            if (row[3] != null) {
                handed = shadowOf(picker).getNextStartedActivity();
                // The editortype is the assertion message, so a failure names its row.
                assertEquals(editorType, ((Class<?>) row[3]).getName(), handed.getComponent().getClassName());
            } else {
                assertEquals(editorType, Activity.RESULT_OK, shadowOf(picker).getResultCode());
                handed = shadowOf(picker).getResultIntent();
            }
            if (tray) {
                List<MediaClip> clips = ((MediaDatabase) handed.getSerializableExtra((String) row[4])).getClipArray();
                assertEquals(photos.get(0), clips.get(0).path);
                assertEquals(photos.get(2), clips.get(1).path);
                // A tray pick travels only as a MediaDatabase; no single IMAGEPATH is set beside
                // it.
                assertNull(handed.getStringExtra("IMAGEPATH"));
            } else {
                // A single pick is always the first cell, beach, read from the row's extra name.
                assertEquals(editorType, photos.get(0), handed.getStringExtra((String) row[4]));
            }
            assertTrue(picker.isFinishing());
        }
    }
}
