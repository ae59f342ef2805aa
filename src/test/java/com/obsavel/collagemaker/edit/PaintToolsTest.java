/*
 * Drives the photo editor's drawing and mosaic tools under Robolectric with native graphics. Each
 * stroke is checked by comparing pixels against the untouched photo. The first two tests open the
 * editor on the shared photo, pick a tool by index and drag across the photo. They then step
 * through undo and redo, erase part of the stroke and save. The saved bitmap, scaled to the
 * photo's size, must still show the kept part and not the erased part. A third test registers a
 * downloaded pro mosaic material and checks that it paints but that done leaves the panel open.
 */
package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.widget.mosaicview.DrawMosaicView;
import com.obsavel.collagemaker.widget.paintview.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Drawing and mosaic: strokes of the finger, undo, redo and the eraser, through to the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintToolsTest extends EditToolsSupport {

    @Test
    public void aStrokeIsUndoneRedonePartlyErasedAndSaved() throws Exception {
        EditActivity activity = open(path);
        // Tool 10 must bring up the drawing panel, as the next assertion checks.
        tool(activity, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_edit_panel_draw).getVisibility());
        // The drawing surface is taken as the first child of the draw container, and the cast
        // fails if another view stands there.
        PaintView paint = (PaintView) ((ViewGroup) activity.findViewById(R.id.rl_edit_drawView)).getChildAt(0);
        // Picks the colour at position 2 of the colour list before drawing.
        clickItem(activity, (RecyclerView) activity.findViewById(R.id.rl_edit_draw_color), 2);

        // A horizontal drag across most of the photo on row 250; the checks below look at the band
        // from 240 to 260 around it.
        dragOnPhoto(paint, 20, 250, 380, 250);
        assertTrue(paint.canUndo());
        assertTrue(activity.findViewById(R.id.iv_draw_undo).isEnabled());
        Bitmap drawn = atPhotoSize(paint.getSnapShoot());
        // The band is 360 by 20, or 7200 pixels, so more than 1000 changed pixels means a real
        // stroke and not resampling noise.
        assertTrue("the stroke shows", changedPixels(photo, drawn, 20, 240, 380, 260) > 1000);

        activity.findViewById(R.id.iv_draw_undo).performClick();
        assertFalse(paint.canUndo());
        assertTrue(paint.canRedo());
        // Fewer than 50 changed pixels leaves room for resampling differences while still showing
        // that the stroke is gone.
        assertTrue("undo takes the stroke away", changedPixels(photo, atPhotoSize(paint.getSnapShoot()), 20, 240, 380, 260) < 50);
        // clicksEnabled is called before each further click in these tests.
        clicksEnabled();
        activity.findViewById(R.id.iv_draw_redo).performClick();
        assertTrue(paint.canUndo());

        // the eraser takes the right end of the stroke off again
        clicksEnabled();
        activity.findViewById(R.id.iv_edit_draw_eraser).performClick();
        assertTrue(activity.findViewById(R.id.iv_edit_draw_eraser).isSelected());
        // The eraser starts at 260, so it removes only the stroke's right end. The saved checks
        // leave a margin on both sides of that start.
        dragOnPhoto(paint, 260, 250, 395, 250);

        clicksEnabled();
        activity.findViewById(R.id.iv_done_panel_text_draw).performClick();
        frames(activity);
        // Done must close the drawing panel and bring back the tool list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advanceListView).getVisibility());

        Bitmap saved = atPhotoSize(save(activity));
        // The kept part from 30 to 240 must differ from the photo, and the erased part from 290 to
        // 380 must match it within 100 pixels. The gap around 260 absorbs the brush width.
        assertTrue("the stroke is in the saved picture", changedPixels(photo, saved, 30, 240, 240, 260) > 1000);
        assertTrue("the erased end is not", changedPixels(photo, saved, 290, 240, 380, 260) < 100);
    }

    @Test
    public void mosaicIsPaintedUndoneRedonePartlyErasedAndSaved() throws Exception {
        EditActivity activity = open(path);
        // Tool 6 must open the mosaic panel.
        tool(activity, 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_edit_panel_mosaic).getVisibility());
        DrawMosaicView mosaic = activity.findViewById(R.id.drawMosaicView);

        // The drag runs from 45 to 155 on row 80. The checked band, 50 to 150 by 75 to 85, lies
        // inside it, and more than 250 of its 1000 pixels must change.
        dragOnPhoto(mosaic, 45, 80, 155, 80);
        assertTrue(mosaic.canUndo());
        Bitmap painted = atPhotoSize(mosaic.getMosaicBitmap());
        assertTrue("the checkerboard is pixelated", changedPixels(photo, painted, 50, 75, 150, 85) > 250);

        activity.findViewById(R.id.iv_mosaic_undo).performClick();
        assertFalse(mosaic.canUndo());
        assertTrue(changedPixels(photo, atPhotoSize(mosaic.getMosaicBitmap()), 50, 75, 150, 85) < 50);
        clicksEnabled();
        activity.findViewById(R.id.iv_mosaic_redo).performClick();
        assertTrue(mosaic.canUndo());

        clicksEnabled();
        activity.findViewById(R.id.iv_mosaic_btn_eraser).performClick();
        assertTrue(activity.findViewById(R.id.iv_mosaic_btn_eraser).isSelected());
        // The eraser drags from 110 to 160, so 50 to 100 stays pixelated and 125 to 150 is
        // restored, with a margin left for the brush.
        dragOnPhoto(mosaic, 110, 80, 160, 80);

        clicksEnabled();
        activity.findViewById(R.id.iv_done_mosaic_text).performClick();
        frames(activity);
        // Done hides the mosaic panel for a built-in mode; the pro test below expects it to stay
        // open.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_edit_panel_mosaic).getVisibility());

        Bitmap saved = atPhotoSize(save(activity));
        // the saved picture is resampled to the view and a JPEG, so the squares are counted as
        // light and dark edges along the rows: a mosaic has few, the photo's squares many
        int mosaicEdges = edges(saved, 50, 75, 100, 85);
        // The erased rectangle is 25 pixels wide, half the 50 of the others, so its count is
        // doubled to compare like with like: 24 neighbour pairs per row against 49.
        int erasedEdges = edges(saved, 125, 75, 150, 85) * 2;
        int photoEdges = edges(photo, 50, 75, 100, 85);
        // Pixelation must at least halve the edges the photo shows in the same rectangle.
        assertTrue("the mosaic is in the saved picture: " + mosaicEdges + " of " + photoEdges, mosaicEdges * 2 < photoEdges);
        assertTrue("the erased end shows the squares again: " + erasedEdges, erasedEdges > mosaicEdges * 2);
    }

    @Test
    public void aProMosaicMaterialPaintsButCannotBeAppliedByAnUnpaidUser() throws Exception {
        int id = 9400001;
        // The folder is named by the id plus material, under the mosaic material path; the
        // record's sFilePath points at its parent.
        File folder = new File(FilePaths.getMosaicMaterialPath(RuntimeEnvironment.getApplication()) + id + "material");
        folder.mkdirs();
        png(100, Color.GREEN, new File(folder, "m1.png"));
        SiteInfoBean bean = new SiteInfoBean();
        bean.materialID = "" + id;
        bean.materialType = 21;
        bean.materialName = "mosaic " + id;
        bean.materialIcon = folder.getAbsolutePath() + "/m1.png";
        bean.sFilePath = folder.getParent();
        bean.itemList = "[{\"id\":1,\"item_name\":\"m1\",\"item_url\":\"m1.png\",\"sort\":1,\"ver_code\":1}]";
        bean.state = 3;
        bean.picture_number = 1;
        bean.setIs_pro(1);
        // The record is saved before the editor opens, so it exists when the mosaic panel builds
        // its list.
        VideoEditorApplication.getInstance().getDownloader().database.save(bean);

        EditActivity activity = open(path);
        tool(activity, 6);
        ViewGroup container = activity.findViewById(R.id.rl_edit_mosaic_material);
        // The list sits inside the container's first child and shares the container's id, so it is
        // looked up inside that child.
        RecyclerView materials = container.getChildAt(0).findViewById(R.id.rl_edit_mosaic_material);
        // pixelate, blur, then the downloaded material
        assertEquals(3, materials.getAdapter().getItemCount());
        // Position 2 is the downloaded material, and choosing it must show the buy-pro hint.
        clickItem(activity, materials, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());
        DrawMosaicView mosaic = activity.findViewById(R.id.drawMosaicView);
        dragOnPhoto(mosaic, 20, 250, 380, 250);
        assertTrue("the pro material paints", changedPixels(photo, atPhotoSize(mosaic.getMosaicBitmap()), 30, 245, 370, 255) > 1000);

        activity.findViewById(R.id.iv_done_mosaic_text).performClick();
        frames(activity);
        assertEquals("done keeps the panel open", View.VISIBLE, activity.findViewById(R.id.ll_edit_panel_mosaic).getVisibility());
    }

    /** Light-dark steps between neighbours along the rows of the rectangle (photo pixels). */
    private static int edges(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right - 1; x++) {
                // Only the green channel of each pixel is compared with its right neighbour, and a
                // step of more than 80 counts. A rectangle 50 wide and 10 high gives 49 pairs per
                // row, so at most 490.
                if (Math.abs(Color.green(bitmap.getPixel(x, y)) - Color.green(bitmap.getPixel(x + 1, y))) > 80) {
                    count++;
                }
            }
        }
        return count;
    }
}
