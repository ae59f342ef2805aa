/*
 * Exercises the grid collage screen CollageActivity under Robolectric with native graphics. Before
 * each test, three solid 400 x 300 pictures (red, green, blue) are wrapped in a MediaDatabase, and
 * open hands it on with the same extras the picker uses. Tests press layout, border, background,
 * ratio, cell-tool and template controls. They check the result through the MyView engine and its
 * ShadowNIE shadow (slot images, properties, boxes, transforms), then press done and check the
 * EditActivity intent and the pixels of the saved file. frames(activity) follows each UI step so
 * queued work settles before views or the engine are read.
 */
package com.obsavel.collagemaker.collage;

import static com.obsavel.collagemaker.collage.CollageTestSupport.awaitCollageData;
import static com.obsavel.collagemaker.collage.CollageTestSupport.frames;
import static com.obsavel.collagemaker.collage.CollageTestSupport.photo;
import static com.obsavel.collagemaker.collage.CollageTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.activity.CollageActivity;
import com.obsavel.collagemaker.util.FilePaths;
import com.syvator.henry.niimageengine.ShadowNIE;

import niandroidapp.MyView;

import org.junit.Before;
import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivity;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The grid collage screen, started with the photos the picker hands on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * The clips handed to the screen; clip i is picture i with colors[i]. Tests may add to it
     * before calling open, and compare its paths with the order returned on done.
     */
    private MediaDatabase picked;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        awaitCollageData();
        picked = new MediaDatabase();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // Red is clip 0, green clip 1 and blue clip 2. Tests that check colours by slot or
            // pixel depend on this order.
            picked.getClipArray().add(new MediaClip(photo("photo" + i, colors[i], 400, 300), null));
        }
    }

    /** The picker's hand-over for the collage tile (entrance 0) or the template tile (1). */
    private CollageActivity open(int entrance) {
        // The extras mirror the picker's hand-over checked in PhotoPickerTest:
        // serializableImgData, editortype and entrance_is_classic.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", picked);
        intent.putExtras(bundle);
        intent.putExtra("editortype", "editor_photo");
        intent.putExtra("entrance_is_classic", entrance);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // Lets the freshly set-up screen settle before the caller reads its views or engine.
        frames(activity);
        return activity;
    }

    /**
     * The collage view is taken as the last child of squareFrameLayout. If any other view were
     * added after it, the cast would fail.
     */
    private static MyView collageView(CollageActivity activity) {
        ViewGroup frame = activity.findViewById(R.id.squareFrameLayout);
        return (MyView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Shadow.extract returns the Robolectric shadow of the view's engine, which exposes
     * image(slot) and property(name) for assertions.
     */
    private static ShadowNIE engine(CollageActivity activity) {
        return Shadow.extract(collageView(activity).getEngine());
    }

    /**
     * Scrolls first so the holder exists, fails with the item number if it still does not, then
     * clicks and lets the screen settle.
     */
    private static void clickItem(CollageActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        frames(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        holder.itemView.performClick();
        frames(activity);
    }

    /**
     * The engine gives the slot's box as fractions of the canvas. Each value is scaled by 100 and
     * rounded for exact integer comparison; for example 0.5 becomes 50 and the template's 0.1
     * becomes 10.
     */
    private static int[] box(CollageActivity activity, int slot) {
        float[] b = collageView(activity).getEngine().GetSlotBoxData(slot, 0, 0);
        return new int[]{Math.round(b[0] * 100), Math.round(b[1] * 100), Math.round(b[2] * 100), Math.round(b[3] * 100)};
    }

    /**
     * 360 dp x 640 dp at xxhdpi, three pixels per dp.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 phone
    public void threePhotosLayoutBorderBackgroundRatioAndDoneWriteTheCollage() {
        CollageActivity activity = open(0);
        // the 3-photo layouts are listed and the first is loaded with the three photos
        RecyclerView layouts = activity.findViewById(R.id.hl_collage_layout);
        // Six layouts are offered for three photos.
        assertEquals(6, layouts.getAdapter().getItemCount());
        MyView view = collageView(activity);
        assertEquals(3, view.getEngine().GetSlotCount());
        // Slot 0 holds the first clip, so a pixel inside its image is red.
        assertEquals(Color.RED, engine(activity).image(0).getPixel(5, 5));

        // another layout: one wide cell on top of two
        clickItem(activity, R.id.hl_collage_layout, 2);
        // Layout item 2 puts slot 0 across the full width of the top half.
        assertArrayEquals(new int[]{0, 0, 100, 50}, box(activity, 0));
        // a wider border
        activity.findViewById(R.id.tv_collage_frame).performClick();
        frames(activity);
        ((SeekBar) activity.findViewById(R.id.sb_filter)).setProgress(20);
        // The border slider's progress is passed to the engine unchanged: progress 20 gives
        // boarder_width 20.
        assertEquals(20f, engine(activity).property("boarder_width")[0], 0f);
        // a background colour from the colour row
        activity.findViewById(R.id.tv_collage_background).performClick();
        frames(activity);
        // Colour category 3, entry 5, is expected to be R.color.text_set_color_6.
        clickItem(activity, R.id.hl_collage_bg, 3);
        clickItem(activity, R.id.hl_collage_bg_detail, 5);
        int chosen = activity.getResources().getColor(R.color.text_set_color_6);
        float[] bg = engine(activity).property("background_color");
        // The engine holds colour channels as 0..1 floats, so each 0..255 channel is divided by
        // 255; for example 255 gives 1.0. A 0.01 margin allows for rounding.
        assertEquals(Color.red(chosen) / 255f, bg[0], 0.01f);
        assertEquals(Color.blue(chosen) / 255f, bg[2], 0.01f);
        // the 3:4 ratio
        activity.findViewById(R.id.tv_collage_ratio).performClick();
        frames(activity);
        // Ratio item 4 is 3:4, so the frame's width over height must be 0.75, within 0.02.
        clickItem(activity, R.id.hl_collage_ratio, 4);
        View frame = activity.findViewById(R.id.squareFrameLayout);
        assertEquals(3f / 4f, frame.getWidth() / (float) frame.getHeight(), 0.02f);

        activity.findViewById(R.id.iv_done).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obsavel.collagemaker.mvp.ui.activity.EditActivity", edit.getComponent().getClassName());
        assertEquals("puzzle", edit.getStringExtra("from_type"));
        assertNotNull(edit.getSerializableExtra("serializableImgData"));
        String path = edit.getStringExtra("IMAGEPATH");
        // Done writes the collage under FilePaths.getDcimAppPath(3) and starts EditActivity with
        // from_type "puzzle".
        assertTrue(path.startsWith(FilePaths.getDcimAppPath(3)));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture has exactly the frame's on-screen size.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        int w = saved.getWidth(), h = saved.getHeight();
        // photo 1 fills the wide top cell, photos 2 and 3 the two cells below it
        assertNear(Color.RED, saved.getPixel(w / 2, h / 4));
        assertNear(Color.GREEN, saved.getPixel(w / 4, h * 3 / 4));
        assertNear(Color.BLUE, saved.getPixel(w * 3 / 4, h * 3 / 4));
        // the border shows the chosen colour around and between the cells
        assertNear(chosen, saved.getPixel(2, h / 4));
        assertNear(chosen, saved.getPixel(w / 2, h / 2));
        // 9:16 fills the height kept for the canvas: the screen shows the picture at its saved size
        clickItem(activity, R.id.hl_collage_ratio, 3);
        activity.findViewById(R.id.iv_done).performClick();
        saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("IMAGEPATH"));
        assertEquals(saved.getWidth() + "x" + saved.getHeight(), frame.getWidth() + "x" + frame.getHeight());
    }

    @Test
    public void aPickedFileThatIsNotAPictureIsLeftOut() throws Exception {
        // A file named .png that holds plain text stands first in the pick.
        File broken = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        picked.getClipArray().add(0, new MediaClip(broken.getAbsolutePath(), null));
        CollageActivity activity = open(0);
        // The unreadable file is dropped: three slots remain, and slot 2 still gets blue, the last
        // real picture.
        assertEquals(3, collageView(activity).getEngine().GetSlotCount());
        assertEquals(Color.BLUE, engine(activity).image(2).getPixel(5, 5));
    }

    @Test
    public void cellToolsRotateFlipAndSwapTheTouchedCell() {
        CollageActivity activity = open(0);
        MyView view = collageView(activity);
        // first layout: three columns; a second tap on the same cell opens the cell tools
        tap(view, view.getWidth() / 6f, view.getHeight() / 2f);
        tap(view, view.getWidth() / 6f, view.getHeight() / 2f);
        frames(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_picture_operation).getVisibility());
        activity.findViewById(R.id.ll_edit_rotate_right).performClick();
        frames(activity);
        activity.findViewById(R.id.ll_edit_flip_horizontal).performClick();
        frames(activity);
        float[] transform = view.getEngine().GetImageTransform(0);
        // Index 1 of the transform holds the rotation (90 after one right turn). Index 4 holds the
        // horizontal scale, which becomes -1 after a flip.
        assertEquals(90f, transform[1], 0f);
        assertEquals(-1f, transform[4], 0f);

        String first = picked.getClipArray().get(0).path;
        activity.findViewById(R.id.ll_edit_swap).performClick();
        frames(activity);
        // With swap armed, touching the third column (5w/6) exchanges cells 0 and 2, so blue moves
        // into slot 0 and red into slot 2.
        tap(view, view.getWidth() * 5 / 6f, view.getHeight() / 2f);
        assertEquals(Color.BLUE, engine(activity).image(0).getPixel(5, 5));
        assertEquals(Color.RED, engine(activity).image(2).getPixel(5, 5));

        activity.findViewById(R.id.iv_done).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        MediaDatabase order = (MediaDatabase) edit.getSerializableExtra("serializableImgData");
        // The swap also reorders the clips returned on done: the first photo now sits at index 2.
        assertEquals(first, order.getClipArray().get(2).path);
        Bitmap saved = BitmapFactory.decodeFile(edit.getStringExtra("IMAGEPATH"));
        // The saved picture shows the swap too: blue in the left column, red in the right.
        assertNear(Color.BLUE, saved.getPixel(saved.getWidth() / 6, saved.getHeight() / 2));
        assertNear(Color.RED, saved.getPixel(saved.getWidth() * 5 / 6, saved.getHeight() / 2));
    }

    @Test
    public void swappedCellsStaySwappedAfterATemplateAndBackToAClassicLayout() {
        CollageActivity activity = open(0);
        MyView view = collageView(activity);
        tap(view, view.getWidth() / 6f, view.getHeight() / 2f);
        tap(view, view.getWidth() / 6f, view.getHeight() / 2f);
        frames(activity);
        String first = picked.getClipArray().get(0).path;
        activity.findViewById(R.id.ll_edit_swap).performClick();
        frames(activity);
        // Swapping with the middle column (w/2) moves red to slot 1 and green to slot 0.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);

        // A template and then the first classic layout are applied in turn. The swapped order must
        // survive both changes.
        activity.findViewById(R.id.ll_bottom_template_btn).performClick();
        clickItem(activity, R.id.rv_template, 0);
        activity.findViewById(R.id.ll_bottom_layout_btn).performClick();
        clickItem(activity, R.id.hl_collage_layout, 0);

        activity.findViewById(R.id.iv_done).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        MediaDatabase order = (MediaDatabase) edit.getSerializableExtra("serializableImgData");
        assertEquals(first, order.getClipArray().get(1).path);
        Bitmap saved = BitmapFactory.decodeFile(edit.getStringExtra("IMAGEPATH"));
        int w = saved.getWidth(), h = saved.getHeight();
        // Left to right: green, red, blue, matching the order that has the first photo at index 1.
        assertNear(Color.GREEN, saved.getPixel(w / 6, h / 2));
        assertNear(Color.RED, saved.getPixel(w / 2, h / 2));
        assertNear(Color.BLUE, saved.getPixel(w * 5 / 6, h / 2));
    }

    @Test
    public void aGalleryBackgroundThatIsNotAPictureLeavesTheScreenAndItsBackground() throws Exception {
        CollageActivity activity = open(0);
        activity.findViewById(R.id.tv_collage_background).performClick();
        frames(activity);
        clickItem(activity, R.id.hl_collage_bg, 3);
        clickItem(activity, R.id.hl_collage_bg_detail, 5);
        int chosen = activity.getResources().getColor(R.color.text_set_color_6);
        // A colour background is set first, so there is a known background for the failed gallery
        // pick to leave in place.
        activity.findViewById(R.id.iv_back_bg_select).performClick();
        frames(activity);

        // Gallery entry 0 opens the picker for a result, with editortype "bg_select".
        clickItem(activity, R.id.hl_collage_bg, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("bg_select", pick.intent.getStringExtra("editortype"));
        File notes = new File(activity.getExternalFilesDir(null), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("shopping list".getBytes("UTF-8"));
        }
        // Returns a text file as the picked picture. The screen must stay open and keep its colour
        // background.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("IMAGEPATH", notes.getAbsolutePath()));
        frames(activity);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_done).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("IMAGEPATH"));
        // x = 1 is in the border, which still shows the chosen colour; red still fills the first
        // column.
        assertNear(chosen, saved.getPixel(1, saved.getHeight() / 2));
        assertNear(Color.RED, saved.getPixel(saved.getWidth() / 6, saved.getHeight() / 2));
    }

    @Test
    public void templateEntranceShowsTheTemplatesAndAProTemplateStaysLocked() throws Exception {
        // The slots JSON gives the downloaded template's three boxes. Its first box, [0.1, 0.1,
        // 0.9, 0.4], is what box() should report as {10, 10, 90, 40}.
        CollageTestSupport.downloadedMaterial(9100003, 19, 3, 1, FilePaths.getCollageTemplatePath() + "3/",
                "{\"slots\":[[0.1,0.1,0.9,0.4],[0.1,0.45,0.5,0.9],[0.55,0.45,0.9,0.9]]}");
        // Entrance 1 opens with the template panel shown and a three-slot template already loaded.
        CollageActivity activity = open(1);
        RecyclerView templates = activity.findViewById(R.id.rv_template);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_template).getVisibility());
        // the two built-in 3-photo templates, then the downloaded one
        assertEquals(3, templates.getAdapter().getItemCount());
        assertEquals(3, collageView(activity).getEngine().GetSlotCount());
        // The pro hint is hidden while a built-in template is in use.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());

        // Item 2 is the downloaded template. Selecting it shows the pro hint, and done then starts
        // nothing, even after a second of looper time.
        clickItem(activity, R.id.rv_template, 2);
        assertArrayEquals(new int[]{10, 10, 90, 40}, box(activity, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());
        activity.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a free template saves again
        clickItem(activity, R.id.rv_template, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());
        activity.findViewById(R.id.iv_done).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("template", edit.getStringExtra("from_type"));
        assertTrue(new File(edit.getStringExtra("IMAGEPATH")).length() > 0);
    }

    @Test
    public void proTemplateHintOpensThePurchasePageAndAVipUserSavesIt() throws Exception {
        CollageTestSupport.downloadedMaterial(9100003, 19, 3, 1, FilePaths.getCollageTemplatePath() + "3/",
                "{\"slots\":[[0.1,0.1,0.9,0.4],[0.1,0.45,0.5,0.9],[0.55,0.45,0.9,0.9]]}");
        CollageActivity activity = open(1);
        clickItem(activity, R.id.rv_template, 2);
        // The hint starts the purchase page through the application context, with type_key
        // "pro_template".
        activity.findViewById(R.id.ll_buy_pro_hint).performClick();
        Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoogleVipBuyActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("pro_template", purchase.getStringExtra("type_key"));

        // only the test's own call makes this user VIP
        VipSharePreference.setGooglePlaySub(activity, true);
        clickItem(activity, R.id.rv_template, 2);
        activity.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(new File(edit.getStringExtra("IMAGEPATH")).length() > 0);
    }

    /**
     * Passes when each of red, green and blue is within 23 of the expected value; alpha is not
     * compared. The message prints both colours as eight hex digits.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
