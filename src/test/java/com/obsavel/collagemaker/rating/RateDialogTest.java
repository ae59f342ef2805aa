/*
 * Checks when the share page asks for a rating. Each call to the helper opens a fresh share page
 * on the same saved image, counting as one more save of the day, and reports whether a new rate
 * dialog appeared. Robolectric gives each test a fresh application, so each test starts from the
 * day's first save. The first test fixes the pattern: saves one, three and six ask, while two,
 * four and five do not. The second shows that a five-star answer stops the asking for the rest of
 * the day.
 */
package com.obsavel.collagemaker.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Each save opens the share page, which counts the day's saves and asks for a rating on some. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * A small JPEG written into external storage before each test; the share page is opened on its
     * path.
     */
    private File saved;

    @Before
    public void saveAnImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/CollageMaker");
        dir.mkdirs();
        saved = new File(dir, "collage_1.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // 20 by 20 pixels is enough for the page to load and show; the picture's content does
            // not matter.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the share page as an editor does after a save; answers the rate dialog it shows, or null. */
    private Dialog saveAndOpenTheSharePage() {
        // Remembered so that a dialog left from an earlier save is not mistaken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareResultActivity.class);
        intent.putExtra("IMAGEPATH", saved.getAbsolutePath());
        Robolectric.buildActivity(ShareResultActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Counts only a dialog that is new, showing and holds the five-star control, so other
        // dialogs the page might show are ignored.
        return latest != before && latest != null && latest.isShowing() && latest.findViewById(R.id.rate5) != null ? latest : null;
    }

    private static void tap(Dialog dialog, int star) {
        dialog.findViewById(star).performClick();
        // 250 ms of simulated time lets a delayed dismissal or follow-up start run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void theFirstThirdAndSixthSavesOfTheDayAskAndALowRatingOnlyCloses() {
        Dialog first = saveAndOpenTheSharePage();
        assertTrue(first != null);
        tap(first, R.id.rate3);
        assertFalse(first.isShowing());
        // A three-star answer starts nothing, neither the store nor any other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The second save of the day asks nothing.
        assertNull(saveAndOpenTheSharePage());
        Dialog third = saveAndOpenTheSharePage();
        assertTrue(third != null);
        tap(third, R.id.ivClose);
        assertFalse(third.isShowing());

        assertNull(saveAndOpenTheSharePage());
        assertNull(saveAndOpenTheSharePage());
        assertTrue(saveAndOpenTheSharePage() != null);
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTheDayAsksNoMore() {
        Dialog first = saveAndOpenTheSharePage();
        tap(first, R.id.rate5);
        assertFalse(first.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened through a market uri built from the app's own package name.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());

        for (int save = 2; save <= 6; save++) {
            assertNull(saveAndOpenTheSharePage());
        }
    }
}
