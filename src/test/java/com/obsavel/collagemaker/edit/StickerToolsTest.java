/*
 * Drives the editor's sticker tool under Robolectric. The tool opens a sheet: a dialog with a tab
 * list and a pager of grids. The tests tap tabs and cells, then check what lands on the sticker
 * view and in the saved picture. Helpers find the open sheet and the grid page in view, and they
 * tap by position. Downloaded sets are set up by writing a folder of pictures and saving a
 * finished record to the downloader's database before the editor opens. GIF stickers use a
 * one-colour GIF built in memory, both for a long-press preview and for a GifView that redraws
 * itself once a frame is decoded.
 */
package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obsavel.collagemaker.mvp.ui.activity.FreestyleActivityTest.center;
import static com.obsavel.collagemaker.mvp.ui.activity.FreestyleActivityTest.corner;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.funcamerastudio.collagemaker.R;
import com.obriro.sticker.Sticker;
import com.obriro.sticker.StickerView;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.widget.gifdecoder.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Stickers: an emoji of the built-in pages, a photo of one's own through the picker, a downloaded set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerToolsTest extends EditToolsSupport {

    private static View sheet() {
        // Takes the last dialog shown and fails at once if it is not showing, so every lookup
        // works on the open sticker sheet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void tapSticker(EditActivity activity, int position) {
        GridView grid = pageOnScreen();
        // The position serves both as child index and as adapter position, which match only while
        // the grid shows its first item at the top.
        View cell = grid.getChildAt(position);
        grid.performItemClick(cell, position, position);
        // Frames run so the click's effects, such as closing the sheet, have happened before the
        // caller checks.
        frames(activity);
    }

    private static void tapTab(EditActivity activity, int position) {
        RecyclerView tabs = sheet().findViewById(R.id.emojis_tab);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the tab
        // is scrolled into view and frames run before its holder is looked up.
        tabs.scrollToPosition(position);
        frames(sheet());
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Frames run again so the page for the new tab is in place before the caller reads it.
        frames(sheet());
    }

    @Test
    public void anEmojiIsPlacedOnThePhotoAndSaved() throws Exception {
        EditActivity activity = open(path);
        // Tool 8 must open the sticker sheet.
        tool(activity, 8);
        // each cell shows its sticker's picture, the one a tap adds
        GridView grid = pageOnScreen();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.iv_emoji_item);
            // Each cell carries a map under the key iv_emoji_item, and its emoji entry names the
            // cell's sticker; that name gives the resource to compare against.
            String name = (String) ((java.util.Map<?, ?>) cell.getTag(R.id.iv_emoji_item)).get("emoji");
            Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(shown));
            Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), VideoEditorApplication.getEmojiResourceId(name));
            // The centre pixel of the decoded picture is compared with the centre of the drawn
            // cell, which holds however the cell scales the picture.
            assertTrue(name, near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        }
        tapSticker(activity, 0);
        StickerView stickers = activity.findViewById(R.id.rl_edit_stickerView);
        assertEquals(1, stickers.getStickerCount());
        // Adding a sticker must also dismiss the sheet.
        assertFalse("the sheet closes", ShadowDialog.getLatestDialog().isShowing());

        Bitmap saved = atPhotoSize(save(activity));
        // Over the whole picture, more than 500 changed pixels shows that the emoji was drawn into
        // the saved bitmap.
        assertTrue("the emoji is in the saved picture", changedPixels(photo, saved) > 500);
    }

    @Test
    public void thePlacedEmojisZoomIconScalesAndTurnsItAndItsCopyIconCopiesIt() {
        EditActivity activity = open(path);
        tool(activity, 8);
        tapSticker(activity, 0);
        StickerView stickers = activity.findViewById(R.id.rl_edit_stickerView);
        Sticker emoji = stickers.getCurrentSticker();
        float scale = emoji.getScaleX(emoji.getMatrix());
        PointF c = center(emoji);
        // Corner 3 is dragged as the zoom icon, and corner 1 is tapped below as the copy icon.
        PointF handle = corner(emoji, 3);

        // twice as far from the centre and a quarter turn further round
        drag(stickers, handle.x, handle.y, c.x - 2 * (handle.y - c.y), c.y + 2 * (handle.x - c.x));
        // With the handle 10 right of and 20 below the centre, the target is 40 left and 20 below:
        // (10, 20) becomes (-40, 20), doubled and turned a quarter with y growing downward. So the
        // scale must double within 5 percent, the rotation must reach 90 within 2 degrees, and the
        // centre must stay within a pixel.
        assertEquals(2 * scale, emoji.getScaleX(emoji.getMatrix()), 0.05f * scale);
        assertEquals(90, emoji.getRotation(), 2);
        assertEquals(c.x, center(emoji).x, 1f);

        PointF copy = corner(emoji, 1);
        // A drag that does not move acts as a tap on the copy icon, and the copy becomes the
        // current sticker.
        drag(stickers, copy.x, copy.y, copy.x, copy.y);
        assertEquals(2, stickers.getStickerCount());
        assertNotSame(emoji, stickers.getCurrentSticker());
    }

    @Test
    public void aPhotoPickedFromTheAlbumTabBecomesASticker() throws Exception {
        EditActivity activity = open(path);
        tool(activity, 8);
        // Tab 1 starts the picker for a result instead of showing a page.
        tapTab(activity, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditorChooseActivityTab.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(102, pick.requestCode);

        File file = png(200, Color.GREEN, new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "green.png"));
        // The picked path comes back under IMAGEPATH with RESULT_OK, as the result of the same
        // intent the editor started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("IMAGEPATH", file.getAbsolutePath()));
        frames(activity);
        StickerView stickers = activity.findViewById(R.id.rl_edit_stickerView);
        assertEquals(1, stickers.getStickerCount());

        Bitmap saved = save(activity);
        // The sticker is a solid green 200 pixel square, so more than 500 near-green pixels in the
        // saved picture shows that it is there.
        int greens = pixelsNear(Color.GREEN, saved);
        assertTrue("the green sticker is in the saved picture: " + greens, greens > 500);
    }

    @Test
    public void aDownloadedSetIsUsedButAProSetStaysLockedForAnUnpaidUser() throws Exception {
        // One free and one pro set are written, each holding a single sticker in its own colour,
        // so the saved picture shows which one was added.
        downloadedStickers(9300001, 0, Color.YELLOW);
        downloadedStickers(9300002, 1, Color.MAGENTA);
        EditActivity activity = open(path);
        tool(activity, 8);
        RecyclerView tabs = sheet().findViewById(R.id.emojis_tab);
        // store, album, two built-in pages, then the downloaded sets (newest first)
        int free = -1;
        int pro = -1;
        // Each tab is scrolled into view so that its holder exists. The item view is tagged with
        // the holder, and the id comes from the SimpleInf tagged on that holder's name text.
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            tabs.scrollToPosition(i);
            frames(sheet());
            com.obsavel.collagemaker.mvp.model.bean.SimpleInf tab = (com.obsavel.collagemaker.mvp.model.bean.SimpleInf)
                    ((com.obsavel.collagemaker.mvp.ui.adapter.MaterialListAdapter.MaterialViewHolder)
                            tabs.findViewHolderForAdapterPosition(i).itemView.getTag()).nameText.getTag();
            if (tab != null && tab.id == 9300001) free = i;
            if (tab != null && tab.id == 9300002) pro = i;
        }
        // Both sets must come after the four fixed tabs at positions 0 to 3.
        assertTrue(free > 3 && pro > 3);

        tapTab(activity, pro);
        tapSticker(activity, 0);
        StickerView stickers = activity.findViewById(R.id.rl_edit_stickerView);
        assertEquals("nothing is added from a pro set", 0, stickers.getStickerCount());
        // The pro set's tap must show the buy-pro hint instead of adding a sticker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());

        tapTab(activity, free);
        tapSticker(activity, 0);
        // After that refusal, the free set still adds its sticker.
        assertEquals(1, stickers.getStickerCount());
        Bitmap saved = save(activity);
        int yellows = pixelsNear(Color.YELLOW, saved);
        assertTrue("the downloaded sticker is in the saved picture: " + yellows, yellows > 500);
    }

    @Test
    public void aGifStickerPreviewsOnALongPressAndIsPlaced() throws Exception {
        // This set's one item is a GIF of a single cyan colour.
        downloadedStickers(9300003, 0, Color.CYAN, "s1.gif");
        EditActivity activity = open(path);
        tool(activity, 8);
        RecyclerView tabs = sheet().findViewById(R.id.emojis_tab);
        // The last tab is the set just written, because it is the only downloaded one.
        tapTab(activity, tabs.getAdapter().getItemCount() - 1);

        // a long press shows the sticker playing in a preview over the sheet
        GridView grid = pageOnScreen();
        View cell = grid.getChildAt(0);
        // Only a down event is sent, so the finger stays on the cell while the main looper
        // advances 700 ms, which lets delayed long-press handling run.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The preview is read from the activity's popupView field, where null means no preview.
        View popup = ReflectionHelpers.getField(activity, "popupView");
        assertNotNull("the preview shows", popup);
        GifView gif = popup.findViewById(R.id.popup_sticker_gif_view);
        assertEquals(View.VISIBLE, gif.getVisibility());
        int size = activity.getResources().getDimensionPixelSize(R.dimen.pop_sticker_size);
        Bitmap shown = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Polls for up to five seconds of real time, drawing the GIF view into a bitmap until its
        // centre pixel is no longer fully transparent, which allows for the frame to appear later.
        long end = System.currentTimeMillis() + 5000;
        while (shown.getPixel(size / 2, size / 2) == 0 && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
            gif.draw(new android.graphics.Canvas(shown));
        }
        assertTrue("the decoded gif frame: " + Integer.toHexString(shown.getPixel(size / 2, size / 2)),
                near(Color.CYAN, shown.getPixel(size / 2, size / 2)));
        // lifting the finger takes the preview away, the press adds nothing
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        frames(sheet());
        assertNull(ReflectionHelpers.getField(activity, "popupView"));
        StickerView stickers = activity.findViewById(R.id.rl_edit_stickerView);
        assertEquals(0, stickers.getStickerCount());

        tapSticker(activity, 0);
        assertEquals(1, stickers.getStickerCount());
        Bitmap saved = save(activity);
        int cyans = pixelsNear(Color.CYAN, saved);
        assertTrue("the gif sticker is in the saved picture: " + cyans, cyans > 500);
    }

    @Test
    public void aGifOnScreenIsRedrawnWhenItsFrameIsDecoded() throws Exception {
        // A bare activity hosts the view, apart from the editor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GifView gif = new GifView(host);
        gif.setShowDimension(120, 120);
        host.setContentView(gif);
        frames(host);
        // Clears the flag set by the first layout, so the final check sees only invalidation that
        // comes after the GIF is set.
        shadowOf(gif).clearWasInvalidated();
        gif.setGifImage(gif(120, 120, Color.CYAN));
        Bitmap shown = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 5000;
        while (shown.getPixel(60, 60) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            gif.draw(new Canvas(shown));
        }
        // Waits a little and then runs the main looper, so any invalidation posted to the main
        // thread has run before the check.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the view asks to be drawn again", shadowOf(gif).wasInvalidated());
    }

    private static GridView pageOnScreen() {
        // The page in view is the child whose left edge equals the pager's scroll offset. Frames
        // run first so the pager has laid out its pages.
        ViewPager pager = sheet().findViewById(R.id.emojis_pager);
        frames(sheet());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static void downloadedStickers(int id, int isPro, int color) throws Exception {
        // Defaults the set's single item to a PNG named s1.png.
        downloadedStickers(id, isPro, color, "s1.png");
    }

    /** A sticker set the store downloaded earlier: its picture in place and its finished record. */
    private static void downloadedStickers(int id, int isPro, int color, String item) throws Exception {
        // The folder is named by the id plus material under the material path. The icon and the
        // item sit inside it, and sFilePath points at its parent.
        File folder = new File(FilePaths.getMaterialPath() + File.separator + id + "material");
        folder.mkdirs();
        png(120, color, new File(folder, "icon.png"));
        // A GIF item is written as raw bytes, and any other name is written as a PNG of the
        // colour.
        if (item.endsWith(".gif")) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, item))) {
                out.write(gif(120, 120, color));
            }
        } else {
            png(120, color, new File(folder, item));
        }
        SiteInfoBean bean = new SiteInfoBean();
        bean.materialID = "" + id;
        bean.materialType = 1;
        bean.materialName = "stickers " + id;
        bean.materialIcon = folder.getAbsolutePath() + "/icon.png";
        bean.sFilePath = folder.getParent();
        // The item list is JSON with one entry, whose item_url names the file just written.
        bean.itemList = "[{\"id\":1,\"item_name\":\"s1\",\"item_url\":\"" + item + "\",\"sort\":1,\"ver_code\":1}]";
        bean.state = 3;
        // Callers pass 1 for the pro set and 0 for the free one.
        bean.setIs_pro(isPro);
        VideoEditorApplication.getInstance().getDownloader().database.save(bean);
    }

    /**
     * A one-frame GIF of one colour: a four-colour table and LZW data that restarts its table
     * (clear code) every two pixels, so every code stays three bits wide.
     */
    private static byte[] gif(int w, int h, int color) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write('G'); out.write('I'); out.write('F'); out.write('8'); out.write('9'); out.write('a');
        // Width and height take two bytes each, low byte first.
        out.write(w & 0xff); out.write(w >> 8); out.write(h & 0xff); out.write(h >> 8);
        out.write(0x81); out.write(0); out.write(0);
        // Index 0 holds the requested colour and every pixel is code 0, so the whole image is that
        // colour.
        int[] table = {color, Color.BLACK, Color.WHITE, Color.BLACK};
        for (int c : table) {
            out.write(Color.red(c)); out.write(Color.green(c)); out.write(Color.blue(c));
        }
        // 0x2c starts the image descriptor: position 0, 0, the full size low byte first, and a
        // zero flags byte.
        out.write(0x2c);
        for (int v : new int[]{0, 0, 0, 0, w & 0xff, w >> 8, h & 0xff, h >> 8, 0}) {
            out.write(v);
        }
        // With a minimum code size of 2, code 4 is the clear code and code 5 ends the data, as the
        // GIF format defines.
        out.write(2);
        java.io.ByteArrayOutputStream bits = new java.io.ByteArrayOutputStream();
        int buffer = 0;
        int count = 0;
        int pixels = w * h;
        java.util.List<Integer> codes = new java.util.ArrayList<>();
        // Yields 4, 0, 0, 4, 0, 0 and so on. A 120 by 120 image gives 7200 clears, 14400 zeros and
        // one end code, 21601 codes in all.
        for (int i = 0; i < pixels; i++) {
            if (i % 2 == 0) {
                codes.add(4);
            }
            codes.add(0);
        }
        codes.add(5);
        for (int code : codes) {
            // Codes are packed from the lowest bit up: 4, 0, 0 fill nine bits, so the byte 0x04 is
            // written and one zero bit carries over.
            buffer |= code << count;
            count += 3;
            while (count >= 8) {
                bits.write(buffer & 0xff);
                buffer >>= 8;
                count -= 8;
            }
        }
        // Flushes the last partial byte. For 21601 codes, or 64803 bits, that is 8100 full bytes
        // plus one holding the last 3 bits.
        if (count > 0) {
            bits.write(buffer & 0xff);
        }
        byte[] data = bits.toByteArray();
        // Data goes out in sub-blocks of at most 255 bytes, each led by its length, so 8101 bytes
        // make 31 full blocks and one block of 196.
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            out.write(n);
            out.write(data, i, n);
        }
        // A zero-length block ends the image data, and 0x3b ends the file.
        out.write(0);
        out.write(0x3b);
        return out.toByteArray();
    }
}
