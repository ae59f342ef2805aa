package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.util.FilePaths;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The editor opened on a photo, its tool list, finger strokes and the save button for the tool
 * tests, which extend it: each starts on a phone with its storage mounted and the test photo written.
 */
abstract class EditToolsSupport {

    /** Left half red, right half blue: a mirror or a warp shows in its pixels. */
    static final int LEFT = Color.RED;
    static final int RIGHT = Color.BLUE;

    /** The test photo's file and its picture. */
    String path;
    Bitmap photo;

    /** Whether the tools under test read the material database (mosaic panel, sticker sheet, backgrounds). */
    boolean usesMaterials() {
        return true;
    }

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (usesMaterials()) {
            awaitMaterialDatabase();
        }
        path = photo();
        photo = BitmapFactory.decodeFile(path);
    }

    static void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * A 400 x 300 photo, left half red and right half blue, with a black and white checkerboard of
     * four-pixel squares at (40..160, 40..120) that a mosaic or a blur wipes out; written as PNG.
     */
    static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RIGHT);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(LEFT);
        for (int y = 40; y < 120; y++) {
            for (int x = 40; x < 160; x++) {
                bitmap.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return png(bitmap, new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png")).getAbsolutePath();
    }

    /** Writes a square picture of one colour as PNG. */
    static File png(int size, int color, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return png(bitmap, file);
    }

    static File png(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts the editor as the picker does and waits, as a user waits for the spinner, until the
     * image loader's background thread has handed the photo over on the main looper.
     */
    static EditActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("IMAGEPATH", path);
        intent.putExtra("from_type", "eidt");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        await("the photo loads", 15000, () -> photoInEditor(activity) != null);
        frames(activity);
        return activity;
    }

    /** The picture the editor works on (what the next save writes when no panel is open). */
    static Bitmap photoInEditor(EditActivity activity) {
        return ReflectionHelpers.getField(activity, "workingBitmap");
    }

    /** Taps a tool in the editor's bottom list (5 text, 6 mosaic, 7 mirror, 8 sticker ...). */
    static void tool(Activity activity, int position) {
        clickItem(activity, activity.findViewById(R.id.advanceListView), position);
    }

    static void clickItem(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        frames(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        holder.itemView.performClick();
        frames(activity);
    }

    /** A drag between two points given in photo pixels, on a view that shows the whole photo. */
    static void dragOnPhoto(View view, float x1, float y1, float x2, float y2) {
        float scale = view.getWidth() / 400f;
        drag(view, x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    /** The saved picture at the photo's size, for pixel by pixel comparison. */
    static Bitmap atPhotoSize(Bitmap saved) {
        return Bitmap.createScaledBitmap(saved, 400, 300, true);
    }

    /** How many pixels differ in the rectangle (photo pixels). */
    static int changedPixels(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        return changedPixels(Bitmap.createBitmap(a, left, top, right - left, bottom - top),
                Bitmap.createBitmap(b, left, top, right - left, bottom - top));
    }

    /** A finger drag across the view from (x1, y1) to (x2, y2) in ten steps. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            float x = x1 + (x2 - x1) * i / 10f;
            float y = y1 + (y2 - y1) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Presses save and reads back the file the share screen is opened with. */
    static Bitmap save(EditActivity activity) throws Exception {
        clicksEnabled();
        activity.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity", share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("IMAGEPATH"));
        assertNotNull("the saved file " + share.getStringExtra("IMAGEPATH"), saved);
        keep(saved, activity.getClass().getSimpleName());
        return saved;
    }

    /** Keeps a copy of a picture under target/edit-tools for a look by eye. */
    static void keep(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/edit-tools");
        dir.mkdirs();
        String test = Thread.currentThread().getStackTrace()[3].getMethodName();
        try (FileOutputStream out = new FileOutputStream(new File(dir, test + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the start-up work the home screen starts once storage may be used and waits until its
     * background thread has made the material database, which the mosaic panel and the sticker
     * sheet read.
     */
    static void awaitMaterialDatabase() {
        VideoEditorApplication.getInstance().initAfterCheckPermit(RuntimeEnvironment.getApplication());
        String path = FilePaths.getDatabasesPath() + "CollageMakerUserDB.db";
        await("the material database is made", 20000, () -> hasTable(path, "filedownlog"));
    }

    /** Lets the main looper run, as a user waits, until the background work is done or the time is up. */
    static void await(String what, long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(20);
        }
        assertTrue(what, ok);
    }

    private static boolean hasTable(String path, String table) {
        if (!new File(path).exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table})) {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Lets the main looper run a few frames, drawing the window as a phone does. */
    static void frames(Activity activity) {
        frames(activity.getWindow().getDecorView());
    }

    /** The same for a window of its own (a dialog's decor view). */
    static void frames(View decor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    /** How many pixels of the two same-sized pictures differ by more than a little. */
    static int changedPixels(Bitmap a, Bitmap b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        int changed = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 30) {
                    changed++;
                }
            }
        }
        return changed;
    }

    /** How many pixels of the picture are near the colour. */
    static int pixelsNear(int color, Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(color, bitmap.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
