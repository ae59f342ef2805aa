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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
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

import unnamed.ReplaceSkyView;

/**
 * The two home effects: the picker hands a photo's path to the effect screen, which shows its
 * materials, applies the one the user taps, and saves the result for the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectScreensTest {

    private ShadowApplication app;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /** A person (red block) on a plain green wall. */
    private String portraitPhoto() throws Exception {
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
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(60, 80, 40));
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 70; y++) {
                photo.setPixel(x, y, Color.rgb(225, 230, 240));
            }
        }
        return write(photo, "landscape.png");
    }

    private String write(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picker's hand-over: the photo's path in IMAGEPATH. */
    private <T extends Activity> T open(Class<T> screen, String photoPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("IMAGEPATH", photoPath);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (app.getNextStartedActivity() != null) {
            // nothing the screen starts on its own is looked at here
        }
        return activity;
    }

    private RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_effect_list);
        assertTrue(list.isShown());
        return list;
    }

    private void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View effectView(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.fl_effect_container)).getChildAt(0);
    }

    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean samePixels(Bitmap a, Bitmap b) {
        for (int x = 0; x < a.getWidth(); x += 4) {
            for (int y = 0; y < a.getHeight(); y += 4) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Save writes a new image and hands it to the share screen; returns the image written. */
    private Bitmap saveAndCheckShare(Activity activity, String fromType) {
        activity.findViewById(R.id.tv_effect_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
    public void replaceSkyPutsTheChosenSkyWhereTheSkyWasAndSavesIt() throws Exception {
        String path = landscapePhoto();
        Bitmap photo = decode(path);
        ReplaceSkyActivity screen = open(ReplaceSkyActivity.class, path);
        assertEquals("Replace sky", ((TextView) screen.findViewById(R.id.tv_effect_title)).getText().toString());
        RecyclerView list = list(screen);
        assertEquals(4, list.getAdapter().getItemCount());
        ReplaceSkyView view = (ReplaceSkyView) effectView(screen);

        tap(list, 2);

        Bitmap applied = view.compose();
        assertNotEquals(photo.getPixel(60, 10), applied.getPixel(60, 10));
        assertEquals(photo.getPixel(60, 120), applied.getPixel(60, 120));
        Bitmap saved = saveAndCheckShare(screen, "replace_sky");
        assertFalse(samePixels(photo, saved));
    }

    @Test
    public void proMaterialsSendAnUnpaidUserToThePurchasePageAndStayOff() throws Exception {
        ReplaceSkyActivity sky = open(ReplaceSkyActivity.class, landscapePhoto());
        tap(list(sky), 3);
        Intent purchase = app.getNextStartedActivity();
        assertTrue(purchase.getComponent().getClassName().contains("GoogleVipBuyActivity"));
        ReplaceSkyView skyView = (ReplaceSkyView) effectView(sky);
        assertTrue(skyView.compose() == skyView.compose());

        String path = portraitPhoto();
        SpiralEffectActivity spiral = open(SpiralEffectActivity.class, path);
        tap(list(spiral), 2);
        purchase = app.getNextStartedActivity();
        assertTrue(purchase.getComponent().getClassName().contains("GoogleVipBuyActivity"));
        assertTrue(samePixels(decode(path), ((SpiralEffectView) effectView(spiral)).save()));
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheScreenWithAMessage() {
        SpiralEffectActivity screen = Robolectric.buildActivity(SpiralEffectActivity.class,
                new Intent().putExtra("IMAGEPATH", "/nowhere/missing.jpg")).create().get();
        assertTrue(screen.isFinishing());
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

        ShadowDialog.reset();
        open(ReplaceSkyActivity.class, path);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
