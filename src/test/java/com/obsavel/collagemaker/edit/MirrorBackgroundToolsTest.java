package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.funcamerastudio.collagemaker.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.material.tabs.TabLayout;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.testing.ShadowFrescoBitmaps;
import com.obsavel.collagemaker.testing.ShadowNativeBlurFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Mirror and the ratio and background panel, through to the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowNativeBlurFilter.class, ShadowFrescoBitmaps.class})
public class MirrorBackgroundToolsTest extends EditToolsSupport {

    @Before
    public void javaMemoryFresco() {
        // Fresco's native memory is not on the JVM: its pipeline is started on Java buffers
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /** The list in the page the panel's pager shows. */
    private static RecyclerView pageList(EditActivity activity, int pagerId, int listId) {
        ViewPager pager = activity.findViewById(pagerId);
        frames(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.findViewById(listId) != null) {
                return page.findViewById(listId);
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void aMirrorIsSavedAndAProMirrorStaysLockedForAnUnpaidUser() throws Exception {
        EditActivity activity = open(path);
        tool(activity, 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_panel_mirror).getVisibility());

        // a 3D mirror past the first two is pro: the hint shows and done keeps the panel open
        ((TabLayout) activity.findViewById(R.id.tl_panel_mirror_tab)).getTabAt(1).select();
        frames(activity);
        clickItem(activity, pageList(activity, R.id.vp_panel_mirror_viewpager, R.id.rl_panel_filter), 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());
        activity.findViewById(R.id.iv_panel_mirror_done).performClick();
        frames(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_panel_mirror).getVisibility());

        ((TabLayout) activity.findViewById(R.id.tl_panel_mirror_tab)).getTabAt(0).select();
        frames(activity);
        clickItem(activity, pageList(activity, R.id.vp_panel_mirror_viewpager, R.id.rl_panel_filter), 1);
        activity.findViewById(R.id.iv_panel_mirror_done).performClick();
        frames(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_panel_mirror).getVisibility());

        Bitmap saved = save(activity);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // the photo beside its mirror image: the picture reads the same from either side, where
        // the photo itself has red on the left and blue on the right
        for (int x = w / 16; x < w / 2; x += w / 8) {
            int left = saved.getPixel(x, h / 2);
            int right = saved.getPixel(w - 1 - x, h / 2);
            assertTrue(x + ": " + Integer.toHexString(left) + " " + Integer.toHexString(right), near(left, right));
        }
        assertTrue(near(LEFT, saved.getPixel(w / 2 - 3, h / 2)) || near(RIGHT, saved.getPixel(w / 2 - 3, h / 2)));
    }

    @Test
    public void aSquareRatioWithABlurredBackgroundIsSaved() throws Exception {
        EditActivity activity = open(path);
        tool(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_panel_background_ratio).getVisibility());
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_ratio), 1);
        View canvas = activity.findViewById(R.id.rl_edit_commonView);
        assertEquals(canvas.getWidth(), canvas.getHeight());

        ((TabLayout) activity.findViewById(R.id.tl_panel_background_ratio_tab)).getTabAt(1).select();
        frames(activity);
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_background), 1);
        View blur = activity.findViewById(R.id.edit_imageView_blur);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // the blurred photo is decoded and blurred by the image pipeline's background threads,
        // then fades in: wait until it shows, opaque, in its own colour
        long end = System.currentTimeMillis() + 10000;
        int shown = shown(blur);
        while ((Color.alpha(shown) < 255 || near(Color.BLACK, shown)) && System.currentTimeMillis() < end) {
            frames(activity);
            SystemClock.sleep(50);
            shown = shown(blur);
        }

        activity.findViewById(R.id.iv_panel_background_ratio_done).performClick();
        frames(activity);
        Bitmap saved = save(activity);
        assertEquals("the square canvas is saved", saved.getWidth(), saved.getHeight());
        int w = saved.getWidth();
        // above the photo: the blurred photo, a blend of its red and blue, not the photo itself
        int top = saved.getPixel(w / 2, 3);
        assertTrue(Integer.toHexString(top), !near(LEFT, top) && !near(RIGHT, top) && !near(Color.BLACK, top));
    }

    @Test
    public void aPictureFromThePickerBecomesTheBackground() throws Exception {
        EditActivity activity = open(path);
        tool(activity, 2);
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_ratio), 1);
        ((TabLayout) activity.findViewById(R.id.tl_panel_background_ratio_tab)).getTabAt(1).select();
        frames(activity);
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_background), 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditorChooseActivityTab.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("bg_select", pick.intent.getStringExtra("editortype"));

        File file = png(300, Color.GREEN, new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "green.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGEPATH", file.getAbsolutePath()));
        View canvas = activity.findViewById(R.id.rl_edit_commonView);
        await("the picked picture is the background", 10000,
                () -> !(canvas.getBackground() instanceof android.graphics.drawable.ColorDrawable));
        frames(activity);

        activity.findViewById(R.id.iv_panel_background_ratio_done).performClick();
        frames(activity);
        Bitmap saved = save(activity);
        assertEquals(saved.getWidth(), saved.getHeight());
        int top = saved.getPixel(saved.getWidth() / 2, 3);
        assertTrue("the picked picture around the photo: " + Integer.toHexString(top), near(Color.GREEN, top));
    }

    /** The colour the view shows at its top middle. */
    private static int shown(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, 3);
    }
}
