/*
 * Drives the editor the way a user would, through the mirror tool and the ratio and background
 * panel, then saves and checks the saved pixels against the red-left, blue-right test photo. Each
 * editor test opens the photo, taps a tool by its list position, and picks items in the panel's
 * pager pages through pageList. It closes the panel with its done button before pressing save. One
 * test lays out a mirror view on its own, outside the editor. Another starts a local content
 * server, runs the splash and home screens so the background list is stored, and drives the
 * download service by hand. Since usesMaterials is not overridden, each test first waits for the
 * material database.
 */
package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.funcamerastudio.collagemaker.R;
import com.google.android.material.tabs.TabLayout;
import com.obsavel.VsCommunity.server.ContentServer;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SplashActivity;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.materialdownload.FileDownloaderService;
import com.obsavel.collagemaker.widget.MirrorGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Mirror and the ratio and background panel, through to the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorBackgroundToolsTest extends EditToolsSupport {

    /** The list in the page the panel's pager shows. */
    private static RecyclerView pageList(EditActivity activity, int pagerId, int listId) {
        ViewPager pager = activity.findViewById(pagerId);
        // Lets the pager lay out the page just selected by a tab or a click, so the child
        // positions read below are current.
        frames(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too; the one on screen is the child
            // whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX() && page.findViewById(listId) != null) {
                return page.findViewById(listId);
            }
        }
        // Failing here, rather than returning null, stops a test at the panel whose page never
        // came on screen instead of at a later null dereference.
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
        // Item 1 on the first tab is a mirror the done button accepts, so the panel closes to GONE
        // below, unlike the pro one above.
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
            // For a saved width of 800, the loop pairs x = 50, 150, 250, 350 with 749, 649, 549,
            // 449 in the middle row; near allows each channel to differ by under 40.
            int left = saved.getPixel(x, h / 2);
            int right = saved.getPixel(w - 1 - x, h / 2);
            assertTrue(x + ": " + Integer.toHexString(left) + " " + Integer.toHexString(right), near(left, right));
        }
        // The pixel just left of the centre must still be one of the photo's own two colours,
        // which rules out a blank or blended join; either colour passes, so the check does not
        // depend on which half is repeated.
        assertTrue(near(LEFT, saved.getPixel(w / 2 - 3, h / 2)) || near(RIGHT, saved.getPixel(w / 2 - 3, h / 2)));
    }

    @Test
    public void mirrorCellsTakeTheSizeTheViewIsLaidOutAt() {
        // A bare Activity hosts the view, so its layout is checked without the editor around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorGroupView mirror = new MirrorGroupView(host);
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // the mirror's pictures can arrive before the view is first measured
        mirror.setData(new ArrayList<>(Arrays.asList(photo, photo)), 1);
        // The view is attached only after setData, so the cell sizes must come from layout, not
        // from the unmeasured size at setData time.
        host.setContentView(mirror);
        frames(host);
        // The second cell fills the right half: for a width of 480 it is 240 wide at left 240,
        // with the full height.
        assertEquals(mirror.getWidth() / 2, mirror.getChildAt(1).getWidth());
        assertEquals(mirror.getWidth() / 2, mirror.getChildAt(1).getLeft());
        assertEquals(mirror.getHeight(), mirror.getChildAt(1).getHeight());
    }

    @Test
    public void aSquareRatioWithABlurredBackgroundIsSaved() throws Exception {
        // the usual kind of photo: a JPEG, which the image pipeline transcodes to the view's size
        File jpeg = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EditActivity activity = open(jpeg.getAbsolutePath());
        tool(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_panel_background_ratio).getVisibility());
        // Ratio item 1 makes the canvas square, as the next assertion checks.
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_ratio), 1);
        View canvas = activity.findViewById(R.id.rl_edit_commonView);
        assertEquals(canvas.getWidth(), canvas.getHeight());

        ((TabLayout) activity.findViewById(R.id.tl_panel_background_ratio_tab)).getTabAt(1).select();
        frames(activity);
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_background), 1);
        // the strongest of the blur levels
        clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_background_detail), 4);
        View blur = activity.findViewById(R.id.edit_imageView_blur);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // the blurred photo is decoded, transcoded and blurred by the image pipeline's background
        // threads, then fades in: wait until it shows
        long end = System.currentTimeMillis() + 10000;
        // A hand-written loop is used instead of await because each check draws the view, and
        // frames already runs the looper; on timeout it ends without failing and leaves the saved
        // pixels below to decide.
        while (!blend(shown(blur)) && System.currentTimeMillis() < end) {
            frames(activity);
            SystemClock.sleep(50);
        }

        activity.findViewById(R.id.iv_panel_background_ratio_done).performClick();
        frames(activity);
        Bitmap saved = save(activity);
        assertEquals("the square canvas is saved", saved.getWidth(), saved.getHeight());
        int w = saved.getWidth();
        // above and below the photo, either side of where its red meets its blue: the blurred
        // photo, a blend of the two, not the photo itself and not black
        for (int y : new int[]{3, w - 4}) {
            for (int x : new int[]{w / 2 - w / 16, w / 2 + w / 16}) {
                assertTrue(x + "," + y + ": " + Integer.toHexString(saved.getPixel(x, y)), blend(saved.getPixel(x, y)));
            }
        }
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
        // Delivers the picker's answer as a finished activity would, with the green picture's path
        // under IMAGEPATH.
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
        // Three pixels from the top edge of the square, in the margin above the photo, where only
        // the background shows.
        assertTrue("the picked picture around the photo: " + Integer.toHexString(top), near(Color.GREEN, top));
    }

    @Test
    public void aBackgroundDownloadedFromTheServerReachesTheSavedPicture() throws Exception {
        // the home screen keeps the server's background list at start
        ContentServer server = new ContentServer(ContentServer.defaultContentDir()).start(0);
        try {
            // The splash screen starts the home screen; that started intent is taken and built
            // here so the home screen runs its start-up fetch.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            await("the background list", 15000, () -> !TextUtils.isEmpty(EvaluateTipsHelper.getBackgroundList(RuntimeEnvironment.getApplication())));
            EditActivity activity = open(path);
            tool(activity, 2);
            clickItem(activity, pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_ratio), 1);
            ((TabLayout) activity.findViewById(R.id.tl_panel_background_ratio_tab)).getTabAt(1).select();
            frames(activity);
            // the seven built-in entries, then the server's background, offered for download
            RecyclerView backgrounds = pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_background);
            assertEquals(8, backgrounds.getAdapter().getItemCount());
            clickItem(activity, backgrounds, 7);
            // Robolectric only records a started service, so the download service is built and
            // given the recorded intent by hand.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(FileDownloaderService.class, download).create().startCommand(0, 1);
            // done when the row, redrawn by the service's report, shows neither the icon nor a percentage
            await("the download ends", 15000, () -> {
                // The row may be off screen or not yet bound; returning false then keeps the wait
                // going.
                RecyclerView.ViewHolder row = backgrounds.findViewHolderForAdapterPosition(7);
                return row != null && row.itemView.findViewById(R.id.itemDown).getVisibility() != View.VISIBLE
                        && row.itemView.findViewById(R.id.tv_process).getVisibility() == View.GONE;
            });

            // A second click on the now downloaded entry opens its list of pictures instead of
            // starting a download.
            clickItem(activity, backgrounds, 7);
            // its three pictures, from the downloaded folder: the second is teal
            RecyclerView pictures = pageList(activity, R.id.vp_panel_background_ratio_viewpager, R.id.rl_panel_background_detail);
            assertEquals(3, pictures.getAdapter().getItemCount());
            clickItem(activity, pictures, 1);
            activity.findViewById(R.id.iv_panel_background_ratio_done).performClick();
            frames(activity);
            Bitmap saved = save(activity);
            int top = saved.getPixel(saved.getWidth() / 2, 3);
            // The teal of the server's second picture; near accepts up to 39 off on each channel.
            assertTrue("the server's picture around the photo: " + Integer.toHexString(top), near(Color.rgb(0, 137, 123), top));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running into
            // the next test.
            server.stop();
        }
    }

    /** The colour the view shows at its top, a sixteenth of its width left of the middle. */
    private static int shown(View view) {
        // Math.max keeps the bitmap at least one pixel wide and high, since createBitmap rejects a
        // zero size before the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // For a width of 800 this reads x = 400 - 50 = 350 at y = 3.
        return bitmap.getPixel(bitmap.getWidth() / 2 - bitmap.getWidth() / 16, 3);
    }

    /** Whether the colour mixes the photo's red and blue. */
    private static boolean blend(int color) {
        // Pure red fails the blue test, pure blue fails the red test, and black fails both, so
        // only a mix of the photo's two colours such as (140, 20, 120) passes; partly transparent
        // pixels from the fade-in are rejected too.
        return Color.alpha(color) == 255 && Color.red(color) > 60 && Color.blue(color) > 60 && Color.green(color) < 60;
    }
}
