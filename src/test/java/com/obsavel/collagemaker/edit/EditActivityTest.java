/*
 * Drives the photo editor under Robolectric with native graphics. Each test first writes a 400x300
 * JPEG of four coloured quarters into the Camera folder of PicturesMediaStore's pictures folder.
 * open starts EditActivity and steps the main looper until the loader thread has set the photo in
 * the image view. tool, clickItem and pageList open panels and choose items. The tests read
 * private fields of filters in the image view's filter group through reflection. save presses
 * save, checks the share screen's intent and decodes the written file, whose aspect ratio and
 * quarter colours are checked within a tolerance. Several tests show that pro items preview but
 * are not applied for an unpaid user.
 */
package com.obsavel.collagemaker.edit;

import static com.obsavel.collagemaker.edit.EditToolsSupport.clickItem;
import static com.obsavel.collagemaker.edit.EditToolsSupport.clicksEnabled;
import static com.obsavel.collagemaker.edit.EditToolsSupport.frames;
import static com.obsavel.collagemaker.edit.EditToolsSupport.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.VsCommunity.server.ContentServer;
import com.obsavel.collagemaker.PicturesMediaStore;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SplashActivity;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomFadeFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHSLFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomHighLightColorFilter;
import com.obsavel.collagemaker.widget.filter.GPUImageCustomShadowFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The photo editor, opened from the edit tile's picker with a 400x300 photo of four coloured
 * quarters. GPUImage cannot draw here (ShadowGPUImageView): a filter reaches the image view's
 * filter chain, and its capture hands the photo back unfiltered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Size of the test photo, also used to check that the editor shows it unscaled.
     */
    private static final int W = 400, H = 300;
    /** Advance list positions for from_type "eidt". */
    private static final int CROP = 0, FILTER = 3, ADJUST = 4, ROTATE = 11;

    /**
     * Absolute path of the quarters photo; the plain open() passes it as IMAGEPATH.
     */
    private String photo;

    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Installed before the photo is written into its pictures folder, where the picker looks.
        PicturesMediaStore.install();
        // top left red, top right green, bottom left blue, bottom right yellow
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(colors[i]);
            // i%2 picks the column and i/2 the row. i=0 gives red (0,0,200,150), i=1 green
            // (200,0,400,150), i=2 blue (0,150,200,300) and i=3 yellow (200,150,400,300).
            canvas.drawRect(i % 2 * W / 2, i / 2 * H / 2, i % 2 * W / 2 + W / 2, i / 2 * H / 2 + H / 2, paint);
        }
        // JPEG at quality 95 is lossy, which is why assertNear allows 40 per channel.
        File file = new File(new File(PicturesMediaStore.picturesFolder(), "Camera"), "quarters.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        photo = file.getAbsolutePath();
    }

    /** The edit tile's picker: one tap on the photo hands it to the editor. */
    private Intent editTilePick() {
        // The same extras the edit tile sends; editortype "eidt" makes the picker hand the chosen
        // photo to the editor.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class)
                .putExtra("type", "input").putExtra("load_type", "image")
                .putExtra("bottom_show", "false").putExtra("editortype", "eidt");
        EditorChooseActivityTab picker = Robolectric.buildActivity(EditorChooseActivityTab.class, tile).setup().get();
        android.widget.GridView grid = picker.findViewById(R.id.gv_choose_all);
        // Steps up to 300 frames until the grid lists at least one photo, so item 0 is the
        // quarters photo.
        for (int i = 0; i < 300 && grid.getCount() == 0; i++) {
            frame();
        }
        // The item view comes from the adapter. After idle, the picker's next started intent is
        // the one for the editor, which the test returns instead of starting it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Starts the editor and waits until the loader's thread has handed the photo over. */
    private EditActivity open(Intent intent) {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ImageView image = editor.findViewById(R.id.edit_sticker_imageView);
        // Up to 300 frames until a drawable appears; the final frames lets the layout and panels
        // settle.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            frame();
        }
        frames(editor);
        return editor;
    }

    /**
     * Mirrors the picker's intent: from_type "eidt", which the CROP, FILTER, ADJUST and ROTATE
     * positions belong to, and contain_heif false.
     */
    private EditActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("IMAGEPATH", photo).putExtra("from_type", "eidt").putExtra("contain_heif", false));
    }

    private static void idleFrames() {
        // 100 frames, each with at least 10 ms of real time and 16 ms of looper time, for work
        // started on other threads.
        for (int i = 0; i < 100; i++) {
            frame();
        }
    }

    private static void frame() {
        try {
            // The real sleep lets background threads run; an interrupt becomes an AssertionError
            // so callers need not declare it.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static void click(EditActivity editor, int id) throws Exception {
        // frames lets the click's posted work run before clicksEnabled is called and the next step
        // starts.
        editor.findViewById(id).performClick();
        frames(editor);
        clicksEnabled();
    }

    /** The list of the panel page now shown (filters, adjust tools, tint colours). */
    private static RecyclerView pageList(EditActivity editor, int pagerId, int listId) {
        // A ViewPager keeps neighbouring pages as children. The shown page is the one whose left
        // edge equals the pager's scroll, for example left 1080 with scrollX 1080.
        androidx.viewpager.widget.ViewPager pager = editor.findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page.findViewById(listId);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Assumes the image view's filter is a GPUImageFilterGroup; the cast fails otherwise.
     */
    private static List<GPUImageFilter> chain(EditActivity editor) {
        GPUImageView view = editor.findViewById(R.id.edit_gpuimage);
        return ((GPUImageFilterGroup) view.getFilter()).getFilters();
    }

    private static <T> T inChain(EditActivity editor, Class<T> type, int nth) {
        int seen = 0;
        for (GPUImageFilter filter : chain(editor)) {
            // seen only counts filters of the given type, and nth is zero-based, so nth 2 returns
            // the third HSL filter in the chain.
            if (type.isInstance(filter) && seen++ == nth) {
                return type.cast(filter);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not in the chain");
    }

    private static float value(Object filter, String field) {
        // Reads a private float by field name; a renamed field in a filter class makes this fail.
        return ReflectionHelpers.<Float>getField(filter, field);
    }

    private static String text(EditActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Presses save: the share screen starts with the written file, which is read back. */
    private static Bitmap save(EditActivity editor) throws Exception {
        // Beyond the written file, save requires from_type to stay "eidt" and the editor to
        // finish.
        click(editor, R.id.btn_save);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareResultActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("eidt", share.getStringExtra("from_type"));
        File file = new File(share.getStringExtra("IMAGEPATH"));
        assertTrue(file.getPath(), file.isFile() && file.length() > 0);
        assertTrue(editor.isFinishing());
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each colour channel may differ by up to 40, and alpha is not compared.
        assertEquals(message, Color.red(expected), Color.red(actual), 40);
        assertEquals(message, Color.green(expected), Color.green(actual), 40);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 40);
    }

    /** The colour at a fraction of the picture's width and height. */
    private static int at(Bitmap bitmap, float x, float y) {
        // Fractions truncate to pixels. For 400x300, (0.25, 0.25) is (100, 75), inside the red
        // quarter.
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    @Test
    public void editTileOpensThePhotoAndSaveWritesItAndOpensTheShareScreen() throws Exception {
        // Goes through the real picker so the editor gets exactly the intent the tile produces.
        Intent pick = editTilePick();
        assertEquals(EditActivity.class.getName(), pick.getComponent().getClassName());
        EditActivity editor = open(pick);

        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) editor
                .findViewById(R.id.edit_sticker_imageView)).getDrawable()).getBitmap();
        // The shown bitmap keeps the full 400x300 size.
        assertEquals(W, shown.getWidth());
        assertEquals(H, shown.getHeight());

        Bitmap saved = save(editor);
        // Only the 4:3 ratio is checked, within 0.02; the saved size itself may differ.
        assertEquals(4f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        assertNear(Color.RED, at(saved, 0.25f, 0.25f));
        assertNear(Color.YELLOW, at(saved, 0.75f, 0.75f));
    }

    @Test
    public void saveThatCannotWriteKeepsTheEditorOpenAndASecondTapSavesOnceItCan() throws Exception {
        EditActivity editor = open();
        // a plain file where the app's DCIM folder should be
        File folder = new File(FilePaths.getStorageRoot(), FilePaths.dcimLegacyDirWithSeparator);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        click(editor, R.id.btn_save);
        // A failed save starts nothing, keeps the editor open and re-enables the save button for
        // another try.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertTrue(editor.findViewById(R.id.btn_save).isEnabled());

        // Once the blocking file is gone, the second save succeeds and keeps the photo's colours.
        assertTrue(folder.delete());
        Bitmap saved = save(editor);
        assertNear(Color.RED, at(saved, 0.25f, 0.25f));
    }

    @Test
    public void filterAndItsStrengthReachTheImageView() throws Exception {
        EditActivity editor = open();
        tool(editor, FILTER);
        RecyclerView filters = pageList(editor, R.id.vp_panel_filter_adjust_viewpager, R.id.rl_panel_filter);
        // 24 built-in filters, with no server list and no downloads.
        assertEquals(24, filters.getAdapter().getItemCount());

        // Item 4 puts a lookup filter first in the chain at intensity 0.5, and shows the strength
        // bar at 50%.
        clickItem(editor, filters, 4);
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) chain(editor).get(0);
        assertEquals(0.5f, value(lookup, "intensity"), 0.001f);
        assertTrue(editor.findViewById(R.id.rl_edit_seekBar_filter).isShown());
        assertEquals("50%", text(editor, R.id.tv_filter_seek_bar_progress));

        ((SeekBar) editor.findViewById(R.id.sb_filter)).setProgress(80);
        // Read from the chain again after moving the bar; a progress of 80 gives an intensity of
        // 0.8 and the label 80%.
        lookup = (GPUImageLookupFilter) chain(editor).get(0);
        assertEquals(0.8f, value(lookup, "intensity"), 0.001f);
        assertEquals("80%", text(editor, R.id.tv_filter_seek_bar_progress));

        // done takes the filtered frame (unfiltered under the GL stand-in) and closes the panel
        click(editor, R.id.iv_panel_filter_adjust_done);
        // Done closes the filter panel and brings back the tool list.
        assertFalse(editor.findViewById(R.id.cl_panel_filter_adjust).isShown());
        assertTrue(editor.findViewById(R.id.advanceListView).isShown());
        Bitmap saved = save(editor);
        assertEquals(4f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
    }

    @Test
    public void theFilterPanelListsOnlyTheServersFilters() throws Exception {
        // the home screen keeps the server's new materials as the filter list
        ContentServer server = new ContentServer(ContentServer.defaultContentDir()).start(0);
        // The splash screen's next started intent opens the home screen, which stores the server's
        // filter list. The loop waits until that list is non-empty, and the server is stopped
        // before the editor opens, so the count comes from the stored list.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (int i = 0; i < 300 && android.text.TextUtils.isEmpty(EvaluateTipsHelper.getFilerList(RuntimeEnvironment.getApplication())); i++) {
            frame();
        }
        server.stop();
        EditActivity editor = open();
        tool(editor, FILTER);
        // the 24 built-in filters and the server's one filter: none of its templates, frames or stickers
        assertEquals(25, pageList(editor, R.id.vp_panel_filter_adjust_viewpager, R.id.rl_panel_filter).getAdapter().getItemCount());
    }

    @Test
    public void twoAdjustSlidersReachTheFilterChain() throws Exception {
        EditActivity editor = open();
        tool(editor, ADJUST);
        RecyclerView tools = pageList(editor, R.id.vp_panel_filter_adjust_viewpager, R.id.rl_panel_filter);
        // One bar is shared by all adjust tools; it acts on whichever tool was chosen last.
        SeekBar bar = editor.findViewById(R.id.sb_adjust);

        // A progress of 75 gives a shadow amount of 0.5, while the label shows 75%.
        clickItem(editor, tools, 2); // shadow
        assertTrue(editor.findViewById(R.id.rl_edit_seekBar_adjust).isShown());
        bar.setProgress(75);
        assertEquals(0.5f, value(inChain(editor, GPUImageCustomShadowFilter.class, 0), "amount"), 0.001f);
        assertEquals("75%", text(editor, R.id.tv_adjust_seek_bar_progress));

        // Choosing fade and setting 100 gives a fade of 1. The shadow filter keeps its value, so
        // each tool has its own filter in the chain.
        clickItem(editor, tools, 8); // fade
        bar.setProgress(100);
        assertEquals(1f, value(inChain(editor, GPUImageCustomFadeFilter.class, 0), "fade"), 0.001f);
        // the shadow value stays in the chain
        assertEquals(0.5f, value(inChain(editor, GPUImageCustomShadowFilter.class, 0), "amount"), 0.001f);

        click(editor, R.id.iv_panel_filter_adjust_done);
        assertFalse(editor.findViewById(R.id.cl_panel_filter_adjust).isShown());
    }

    @Test
    public void hslSliderReachesItsColourFilterAndConfirmNeedsASubscription() throws Exception {
        EditActivity editor = open();
        tool(editor, ADJUST);
        // Item 0 opens the HSL panel, and the pro hint shows at once.
        clickItem(editor, pageList(editor, R.id.vp_panel_filter_adjust_viewpager, R.id.rl_panel_filter), 0);
        assertTrue(editor.findViewById(R.id.cl_panel_hsl).isShown());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_buy_pro_hint).getVisibility());

        // Colour item 2 with a hue progress of 160 gives a hueShift of 0.1 on the third HSL filter
        // and the label 60%. The first HSL filter stays at 0, so the colour's position picks its
        // filter.
        clickItem(editor, editor.findViewById(R.id.rl_panel_hsl_color), 2);
        ((SeekBar) editor.findViewById(R.id.sb_panel_hsl_hue)).setProgress(160);
        assertEquals(0.1f, value(inChain(editor, GPUImageCustomHSLFilter.class, 2), "hueShift"), 0.001f);
        assertEquals(0f, value(inChain(editor, GPUImageCustomHSLFilter.class, 0), "hueShift"), 0.001f);
        assertEquals("60%", text(editor, R.id.tv_panel_hsl_hue_progress));

        // an unpaid user: done only points at the pro hint, the panel stays
        click(editor, R.id.iv_panel_hsl_done);
        // Done leaves the panel open while the user has no subscription.
        assertTrue(editor.findViewById(R.id.cl_panel_hsl).isShown());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_buy_pro_hint).getVisibility());
    }

    @Test
    public void tintColourAndStrengthReachTheChainAndConfirmNeedsASubscription() throws Exception {
        EditActivity editor = open();
        tool(editor, ADJUST);
        // Item 5 opens the tint panel.
        clickItem(editor, pageList(editor, R.id.vp_panel_filter_adjust_viewpager, R.id.rl_panel_filter), 5);
        assertTrue(editor.findViewById(R.id.cl_panel_tint).isShown());
        // no colour yet: no strength bar
        assertFalse(editor.findViewById(R.id.rl_edit_seekBar_adjust).isShown());

        // Choosing colour 3 from the tint pager's shown page brings up the strength bar.
        clickItem(editor, pageList(editor, R.id.vp_panel_tint_viewpager, R.id.rl_panel_tint_color), 3);
        assertTrue(editor.findViewById(R.id.rl_edit_seekBar_adjust).isShown());
        ((SeekBar) editor.findViewById(R.id.sb_adjust)).setProgress(60);
        GPUImageCustomHighLightColorFilter tint = inChain(editor, GPUImageCustomHighLightColorFilter.class, 0);
        assertEquals(0.6f, value(tint, "intensity"), 0.001f);
        // At least one component of tintColor must differ from 0.5, showing that the chosen colour
        // was written into the filter.
        float[] color = ReflectionHelpers.getField(tint, "tintColor");
        assertFalse(color[0] == 0.5f && color[1] == 0.5f && color[2] == 0.5f);

        // As with HSL, done keeps the tint panel open and the pro hint visible.
        click(editor, R.id.iv_panel_tint_done);
        assertTrue(editor.findViewById(R.id.cl_panel_tint).isShown());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_buy_pro_hint).getVisibility());
    }

    @Test
    public void squareCropRatioReachesTheCropView() throws Exception {
        EditActivity editor = open();
        tool(editor, CROP);
        assertTrue(editor.findViewById(R.id.ll_edit_panel_crop).isShown());
        assertTrue(editor.findViewById(R.id.edit_cropImageView).isShown());
        // Item 1 is the 1:1 ratio. Edge keeps the crop window's size in static fields, which are
        // read directly.
        clickItem(editor, editor.findViewById(R.id.hl_edit_crop), 1); // 1:1
        // the crop window is now a square in the middle of the shown photo
        float width = com.edmodo.cropper.cropwindow.edge.Edge.getWidth();
        float height = com.edmodo.cropper.cropwindow.edge.Edge.getHeight();
        assertEquals(width, height, 1f);
        View crop = editor.findViewById(R.id.edit_cropImageView);
        // The square's height equals the crop view's height, so with a 4:3 landscape photo the
        // side is bounded by the height.
        assertEquals(crop.getHeight(), height, 1f);
        // Crop and rotate share one done button, which applies the change before save; the saved
        // file must be square within 2 px.
        click(editor, R.id.iv_done_panel_filter_adjust_crop_rotate);

        Bitmap saved = save(editor);
        assertEquals(saved.getWidth(), saved.getHeight(), 2);
    }

    @Test
    public void rotateRightAndFlipTurnTheSavedPhoto() throws Exception {
        EditActivity editor = open();
        tool(editor, ROTATE);
        assertTrue(editor.findViewById(R.id.ll_edit_panel_rotate).isShown());
        // Rotate right comes before the horizontal flip; the colour check in this test depends on
        // that order.
        click(editor, R.id.ll_edit_rotate_right);
        click(editor, R.id.ll_edit_flip_horizontal);
        click(editor, R.id.iv_done_panel_filter_adjust_crop_rotate);

        Bitmap saved = save(editor);
        // A quarter turn swaps 400x300 into 300x400, so the ratio becomes 3:4.
        assertEquals(3f / 4f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        // turned right: blue red / yellow green; then flipped: red blue / green yellow
        assertNear(Color.RED, at(saved, 0.25f, 0.25f));
        assertNear(Color.BLUE, at(saved, 0.75f, 0.25f));
        assertNear(Color.GREEN, at(saved, 0.25f, 0.75f));
        assertNear(Color.YELLOW, at(saved, 0.75f, 0.75f));
    }

    @Test
    public void tiltTurnsThePhotoByTheChosenAngle() throws Exception {
        EditActivity editor = open();
        tool(editor, ROTATE);
        // Tilt opens its own panel; setting the scale to 20 shows "20°".
        click(editor, R.id.ll_edit_rotate_tilt);
        assertTrue(editor.findViewById(R.id.ll_edit_panel_tilt).isShown());
        ((com.obsavel.collagemaker.widget.ScaleView) editor.findViewById(R.id.scv_edit_panel_tilt)).setCurrentValue(20);
        assertEquals("20°", text(editor, R.id.tv_edit_panel_tilt_num));
        click(editor, R.id.iv_done_panel_filter_adjust_crop_rotate);

        Bitmap saved = save(editor);
        // The ratio stays 4:3, so tilting keeps the frame's shape. The checked point (0.55, 0.1)
        // is pixel (220, 30) on a 400x300 picture.
        assertEquals(4f / 3f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        // just right of the top middle: green before, red once turned 20 degrees clockwise
        assertNear(Color.RED, at(saved, 0.55f, 0.1f));
    }

    @Test
    public void proFilterStaysLockedForAnUnpaidUser() throws Exception {
        // a downloaded pro filter: its record (the store's database, set up once storage may be
        // used) and its lookup table
        VideoEditorApplication.getInstance().initAfterCheckPermit(RuntimeEnvironment.getApplication());
        idleFrames();
        // The folder is named id plus "material" under the filter path, and the bundled lookup_05
        // picture is written there as gold.png.
        int id = 9200001;
        File folder = new File(FilePaths.getCollageFilterPath(), id + "material");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "gold.png"))) {
            BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.lookup_05)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SiteInfoBean bean = new SiteInfoBean();
        bean.materialID = "" + id;
        // Type 18, one picture, state 3 and is_pro 1 describe a finished pro filter download.
        bean.materialType = 18;
        bean.materialName = "gold";
        bean.sFilePath = FilePaths.getCollageFilterPath();
        bean.state = 3;
        bean.picture_number = 1;
        bean.setIs_pro(1);
        VideoEditorApplication.getInstance().getDownloader().database.save(bean);

        EditActivity editor = open();
        tool(editor, FILTER);
        RecyclerView filters = pageList(editor, R.id.vp_panel_filter_adjust_viewpager, R.id.rl_panel_filter);
        // The downloaded filter follows the 24 built-in ones at position 24.
        assertEquals(25, filters.getAdapter().getItemCount());
        clickItem(editor, filters, 24);
        // the preview may show it, with the pro hint
        assertTrue(chain(editor).get(0) instanceof GPUImageLookupFilter);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_buy_pro_hint).getVisibility());

        // done does not take it: the panel stays open and the photo is unchanged
        click(editor, R.id.iv_panel_filter_adjust_done);
        // Done does not apply the filter: the panel stays open with the pro hint, and the save
        // button stays hidden.
        assertTrue(editor.findViewById(R.id.cl_panel_filter_adjust).isShown());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_buy_pro_hint).getVisibility());
        assertFalse(editor.findViewById(R.id.btn_save).isShown());
    }
}
