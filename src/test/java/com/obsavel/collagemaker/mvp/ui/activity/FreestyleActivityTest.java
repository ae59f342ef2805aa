/*
 * Runs the freestyle collage screen under Robolectric with a red 400 by 300 JPEG and a blue 300 by
 * 400 PNG, handed over as a MediaDatabase the way the picker does. The canvas is a StickerView
 * holding one BitmapSticker per readable photo, red found at a quarter of the width and blue at
 * three quarters. Touches are built as MotionEvents and dispatched straight to the canvas with the
 * main looper idled after each, and sticker corners and centres are mapped through each sticker's
 * matrix so taps land on its corner icons. Tests drive the background, ratio and border tabs
 * through their lists, then check the file done writes by decoding it. A test that reopens the
 * screen replaces the activity, controller and canvas fields.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obriro.sticker.BitmapSticker;
import com.obriro.sticker.Sticker;
import com.obriro.sticker.StickerView;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.FilePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Freestyle collage: the picker hands over the picked photos, each stands on the canvas as a
 * sticker the finger can move, turn, flip and delete, and done saves the canvas for the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleActivityTest {

    /**
     * Kept so a test can run the screen through later lifecycle steps; open sets it anew each
     * time.
     */
    private ActivityController<FreestyleActivity> controller;
    private FreestyleActivity activity;
    private StickerView canvas;
    private String redPath;
    private String bluePath;

    @Before
    public void start() throws IOException {
        // External storage is marked mounted so saving the collage can write its picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone has OpenGL ES 2, which GPUImageView asks for.
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 reports version 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles);
        // The app's start-up makes the material database.
        VideoEditorApplication.getInstance().initDBHelperFile();
        // Photos go in the app's cache folder, written again before each test.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // JPEG is lossy, so the red photo's pixels come back close to pure red rather than exact;
        // the checks on red use wide thresholds for that reason.
        redPath = photo(new File(dir, "red.jpg"), 400, 300, Color.RED, Bitmap.CompressFormat.JPEG);
        bluePath = photo(new File(dir, "blue.png"), 300, 400, Color.BLUE, Bitmap.CompressFormat.PNG);
        activity = open(redPath, bluePath);
        canvas = activity.findViewById(R.id.render_images);
    }

    /**
     * Fills the whole bitmap with one colour and returns the absolute path later compared with
     * each sticker's getPath.
     */
    private static String photo(File file, int width, int height, int color, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** What the picker sends for editortype editor_freestyle: the picked photos as serializableImgData. */
    private FreestyleActivity open(String... paths) {
        MediaDatabase database = new MediaDatabase();
        for (String path : paths) {
            // Each path becomes one clip in the order given, which is also the order the stickers
            // are added.
            database.getClipArray().add(new MediaClip(path, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreestyleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", database);
        intent.putExtras(bundle);
        // setup runs create, start and resume; the idle that follows runs what they posted.
        controller = Robolectric.buildActivity(FreestyleActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The built controller does not give the window focus, so it is given by hand, and the
        // second idle runs whatever that posts.
        controller.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void touch(int action, float x, float y) {
        // A single-pointer event with meta state 0; it is recycled once dispatched, and the looper
        // is idled so anything the touch posts has run before the next event.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // Down, four moves at a quarter, half, three quarters and the whole of the way, then up.
        // From (0, 0) to (40, 20) the moves land at (10, 5), (20, 10), (30, 15) and (40, 20).
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The centre is mapped through the sticker's matrix, so it is where the sticker stands on
     * screen after any move, turn or flip; the two arrays are scratch space for the call.
     */
    public static PointF center(Sticker sticker) {
        PointF point = new PointF();
        sticker.mapCenterPoint(point, new float[2], new float[2]);
        return point;
    }

    /** Corner i of the sticker on screen: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    public static PointF corner(Sticker sticker, int i) {
        // getBoundPoints fills eight floats, four x, y pairs in the order given above; mapPoints
        // carries them through the sticker's matrix, so after a turn the corners follow the
        // sticker.
        float[] bounds = new float[8];
        float[] mapped = new float[8];
        sticker.getBoundPoints(bounds);
        sticker.mapPoints(mapped, bounds);
        return new PointF(mapped[i * 2], mapped[i * 2 + 1]);
    }

    /** Selects the sticker under the point with a tap and returns it. */
    private Sticker stickerAt(float x, float y) {
        tap(x, y);
        // The current sticker after the tap; on empty canvas it is null, as the drag test checks.
        return canvas.getCurrentSticker();
    }

    /** Lets the window lay out the list it shows, then taps one of its rows. */
    private void clickRow(RecyclerView list, int position) {
        // The row must be scrolled to and laid out before its view holder exists; 100 ms of looper
        // time lets the layout run.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the clicks left queued, such as ButterKnife letting the next click through. */
    @After
    public void idle() {
        // Without this idle, work queued by one test's last click would run inside the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPickedPhotoStandsOnTheCanvas() {
        // The two sides are told apart by where the stickers stand: red found at a quarter of the
        // width, blue at three quarters.
        assertEquals(2, canvas.getStickerCount());
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        assertTrue(w > 0 && h > 0);
        Sticker red = stickerAt(w / 4, h / 2);
        Sticker blue = stickerAt(w * 3 / 4, h / 2);
        assertEquals(redPath, ((BitmapSticker) red).getPath());
        assertEquals(bluePath, ((BitmapSticker) blue).getPath());
    }

    @Test
    public void aPickedFileThatIsNotAPictureIsLeftOutAndTheOthersStand() throws IOException {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        // The unreadable file is first in the list, so the two good photos must still be placed in
        // their own spots with it left out.
        activity = open(broken.getAbsolutePath(), redPath, bluePath);
        canvas = activity.findViewById(R.id.render_images);
        assertEquals(2, canvas.getStickerCount());
        assertEquals(redPath, ((BitmapSticker) stickerAt(canvas.getWidth() / 4f, canvas.getHeight() / 2f)).getPath());
        assertEquals(bluePath, ((BitmapSticker) stickerAt(canvas.getWidth() * 3 / 4f, canvas.getHeight() / 2f)).getPath());
    }

    @Test
    public void aDragMovesTheTouchedPhoto() {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        Sticker red = stickerAt(w / 4, h / 2);
        PointF before = center(red);

        drag(w / 4, h / 2, w / 4 + 30, h / 2 + 20);

        PointF after = center(red);
        // The sticker must move by the drag's full offset, 30 right and 20 down, within half a
        // pixel.
        assertEquals(before.x + 30, after.x, 0.5f);
        assertEquals(before.y + 20, after.y, 0.5f);
        // A touch on the empty canvas drops the selection, so no frame or icon is drawn.
        tap(2, 2);
        assertNull(canvas.getCurrentSticker());
    }

    @Test
    public void rotateIconTurnsThePhotoAndKeepsItsSize() {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        Sticker red = stickerAt(w / 4, h / 2);
        float scale = red.getScaleX(red.getMatrix());
        PointF c = center(red);
        PointF handle = corner(red, 3);

        // A quarter turn clockwise about the centre.
        drag(handle.x, handle.y, c.x - (handle.y - c.y), c.y + (handle.x - c.x));

        assertEquals(90, red.getRotation(), 1);
        // Only the angle may change: scale within 0.01 and the centre's x within half a pixel of
        // where they were.
        assertEquals(scale, red.getScaleX(red.getMatrix()), 0.01f);
        assertEquals(c.x, center(red).x, 0.5f);
    }

    @Test
    public void flipIconMirrorsThePhotoAndDeleteIconRemovesItUntilOneIsLeft() {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        Sticker red = stickerAt(w / 4, h / 2);
        PointF c = center(red);

        // The flip icon sits on corner 2, the bottom-left.
        PointF flip = corner(red, 2);
        tap(flip.x, flip.y);
        assertTrue(red.isFlipHorizontal());
        assertTrue(red.getMatrix().isAffine());
        float[] values = new float[9];
        red.getMatrix().getValues(values);
        // values[0] is the matrix's x scale; a horizontal mirror makes it negative.
        assertTrue(values[0] < 0);
        assertEquals(c.x, center(red).x, 0.5f);

        // The delete icon sits on corner 0, the top-left.
        PointF delete = corner(red, 0);
        tap(delete.x, delete.y);
        assertEquals(1, canvas.getStickerCount());
        // Deleting the selected photo also clears the selection.
        assertNull(canvas.getCurrentSticker());

        // The last photo keeps no delete icon: a tap on its corner leaves it on the canvas.
        Sticker blue = stickerAt(w * 3 / 4, h / 2);
        // Taken from the blue sticker while it is selected and the only one left, so the tap lands
        // where a delete icon would be.
        PointF lastDelete = corner(blue, 0);
        tap(lastDelete.x, lastDelete.y);
        assertEquals(1, canvas.getStickerCount());

        // Done hands the editor only the photos still on the canvas.
        activity.findViewById(R.id.iv_done).performClick();
        // The intent carries only the clips for photos still on the canvas, so red is gone and
        // blue is the only clip.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MediaDatabase database = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        assertEquals(1, database.getClipArray().size());
        assertEquals(bluePath, database.getClip(0).path);
    }

    @Test
    public void doneWritesTheCanvasOpensTheEditorAndBackThenLeavesWithoutAsking() {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // The last photo added is selected, with its icons drawn on its corners.
        PointF rotateIcon = corner(canvas.getCurrentSticker(), 3);
        activity.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("freestyle", intent.getStringExtra("from_type"));
        assertEquals(2, ((MediaDatabase) intent.getSerializableExtra("serializableImgData")).getClipArray().size());
        String path = intent.getStringExtra("IMAGEPATH");
        assertTrue(new File(path).isFile());

        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture is exactly the canvas's size, so canvas coordinates index it directly.
        assertEquals((int) w, saved.getWidth());
        assertEquals((int) h, saved.getHeight());
        int red = saved.getPixel((int) (w / 4), (int) (h / 2));
        int blue = saved.getPixel((int) (w * 3 / 4), (int) (h / 2));
        int background = saved.getPixel(1, 1);
        assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60);
        // Pixel (1, 1) is the bare canvas, light on every channel with no background chosen.
        assertTrue(Color.red(background) > 200 && Color.green(background) > 200 && Color.blue(background) > 200);
        // The saved image holds no icon.
        int underIcon = saved.getPixel((int) rotateIcon.x + 5, (int) rotateIcon.y + 5);
        assertTrue(Color.red(underIcon) > 240 && Color.green(underIcon) > 240 && Color.blue(underIcon) > 240);
        // Done is disabled once the save has started.
        assertFalse(activity.findViewById(R.id.iv_done).isEnabled());

        // Back from the editor, the saved collage leaves without asking to discard.
        controller.pause().stop().restart().start().resume();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundColourChangesTheCanvasAndTheSavedImage() {
        activity.findViewById(R.id.freestyle_type_background).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_freestyle_background).getVisibility());
        // The background panel takes the ratio list's place.
        assertEquals(View.GONE, activity.findViewById(R.id.freestyle_ratio).getVisibility());

        // Row 3 opens the colour swatches; a swatch paints the canvas.
        clickRow(activity.findViewById(R.id.hl_freestyle_bg), 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_freestyle_bg_detail).getVisibility());
        // Row 4 of the swatches is text_set_color_5; swatch indexes count from 0 and the colour
        // names from 1.
        clickRow(activity.findViewById(R.id.ll_freestyle_bg_detail_list), 4);
        int colour = activity.getResources().getColor(R.color.text_set_color_5);
        assertEquals(colour, ((ColorDrawable) canvas.getBackground()).getColor());

        activity.findViewById(R.id.ll_freestyle_bg_detail_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_freestyle_bg_detail).getVisibility());

        // Row 2 (black, the third swatch colour) applies at once, and the saved image has it.
        clickRow(activity.findViewById(R.id.hl_freestyle_bg), 2);
        // Row 2 is text_set_color_3, read here to compare with the saved corner.
        int black = activity.getResources().getColor(R.color.text_set_color_3);
        activity.findViewById(R.id.iv_done).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("IMAGEPATH"));
        int corner = saved.getPixel(1, 1);
        // Each channel of the saved corner may differ from black by up to 8.
        assertEquals(Color.red(black), Color.red(corner), 8);
        assertEquals(Color.green(black), Color.green(corner), 8);
        assertEquals(Color.blue(black), Color.blue(corner), 8);
    }

    @Test
    public void ratioTabMakesTheCanvasSquare() {
        clickRow(activity.findViewById(R.id.freestyle_ratio), 1);
        // Selecting the ratio only changes the canvas's size after a new layout pass, which the
        // request and idle run.
        canvas.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(canvas.getWidth(), canvas.getHeight());
        // The square takes the shorter side of the render area.
        assertEquals(Math.min(activity.findViewById(R.id.render_area).getWidth(),
                activity.findViewById(R.id.render_area).getHeight()), canvas.getWidth());
    }

    @Test
    public void borderTabFramesTheSelectedPhotoInThePickedColour() {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // The border applies to the selected photo, so red is tapped before the tab opens.
        Sticker red = stickerAt(w / 4, h / 2);
        activity.findViewById(R.id.freestyle_type_border).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_freestyle_border).getVisibility());

        // Row 3 of the border colours is text_set_color_4, the colour checked below.
        clickRow(activity.findViewById(R.id.freestyle_border_color), 3);
        ((android.widget.SeekBar) activity.findViewById(R.id.sb_filter)).setProgress(40);

        activity.findViewById(R.id.iv_done).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("IMAGEPATH"));
        // Progress 40 is a border 20 px wide (in the photo's own size) just inside its left edge.
        PointF topLeft = corner(red, 0);
        PointF bottomLeft = corner(red, 2);
        // Sampled three pixels inside the left edge, halfway down, so the point lies within the
        // border; each channel may differ by up to 12.
        int edge = saved.getPixel((int) topLeft.x + 3, (int) ((topLeft.y + bottomLeft.y) / 2));
        int border = activity.getResources().getColor(R.color.text_set_color_4);
        assertEquals(Color.red(border), Color.red(edge), 12);
        assertEquals(Color.green(border), Color.green(edge), 12);
        assertEquals(Color.blue(border), Color.blue(edge), 12);
        // The photo's centre must still be red, so the border only covers the edge.
        int middle = saved.getPixel((int) center(red).x, (int) center(red).y);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
    }

    @Test
    public void pictureBackgroundComesFromThePickerAndFillsTheSavedImage() throws IOException {
        activity.findViewById(R.id.freestyle_type_background).performClick();
        clickRow(activity.findViewById(R.id.hl_freestyle_bg), 0);

        // Row 0 starts the picker for a result, with editortype bg_select, instead of applying a
        // colour.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditorChooseActivityTab.class.getName(), request.getComponent().getClassName());
        assertEquals("bg_select", request.getStringExtra("editortype"));

        String green = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.png"),
                200, 200, Color.GREEN, Bitmap.CompressFormat.PNG);
        // The picker's answer is fed back by hand: RESULT_OK with a green picture's path in
        // IMAGEPATH.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().putExtra("IMAGEPATH", green));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.render_background_image).getVisibility());

        activity.findViewById(R.id.iv_done).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("IMAGEPATH"));
        int corner = saved.getPixel(1, 1);
        // The saved corner is green, so the picture fills the canvas out to its edges.
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 60 && Color.blue(corner) < 60);
    }

    @Test
    public void leavingUnsavedAsksAndDiscardGoesBackToThePickerToAddPhotos() {
        // With nothing saved, back only shows a dialog and leaves the screen open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button discards, starts the picker again with editortype editor_freestyle
        // and both photos, and finishes the screen.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), intent.getComponent().getClassName());
        assertEquals("editor_freestyle", intent.getStringExtra("editortype"));
        assertEquals(2, ((MediaDatabase) intent.getSerializableExtra("serializableImgData")).getClipArray().size());
        assertTrue(activity.isFinishing());
        // The stickers are removed from the canvas on discard.
        assertEquals(0, canvas.getStickerCount());
    }

    @Test
    public void aProBackgroundStaysLockedForAnUnpaidUser() {
        // A pro background material already downloaded.
        SiteInfoBean material = new SiteInfoBean(0, "", "", FilePaths.getCollageBgPath(), "901", 0, "Pro",
                "icon.png", "901", 0, 25, 0, 1, 0.0, "", "", "", "", 0, "", 1, "",
                "[{\"item_url\":\"a.png\"}]", 0, 3, false, 1, 1, 1, "", "", 1, null, null, null);
        material.setIs_pro(1);
        VideoEditorApplication.getInstance().getDownloader().database.save(material);
        // The screen is reopened so its background list is built with the saved material; row 6 is
        // where this test expects it.
        activity.finish();
        activity = open(redPath, bluePath);

        activity.findViewById(R.id.freestyle_type_background).performClick();
        clickRow(activity.findViewById(R.id.hl_freestyle_bg), 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());

        // Done does not save while the pro background is chosen.
        activity.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started, so done saved nothing while the pro background stayed selected.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The hint leads to the purchase page.
        activity.findViewById(R.id.ll_buy_pro_hint).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertTrue(buy.getComponent().getClassName().contains("GoogleVipBuyActivity"));
    }
}
