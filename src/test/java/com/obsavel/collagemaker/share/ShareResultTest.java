/*
 * Opens the share page on a freshly saved 40 by 30 JPEG, presses its buttons and checks what each
 * one starts. Sharing by mail, by messages, to listed apps and through the "more" grid must hand
 * out a content uri from the app's FileProvider with read permission. The Messenger button's
 * library call is replaced by a shadow and checked for a plain file uri. Target apps exist only
 * once an activity and a send filter are registered in the shadow package manager. A button whose
 * app is absent shows a tips dialog that leads to the store page, and home leaves for the main
 * screen and finishes the page.
 */
package com.obsavel.collagemaker.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity;
import com.obsavel.collagemaker.widget.ComGridDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The share page an editor opens after a save. */
@RunWith(RobolectricTestRunner.class)
public class ShareResultTest {

    /**
     * The saved JPEG, recreated in external storage before each test.
     */
    private File saved;
    /**
     * The share page under test, already through setup and an idle looper.
     */
    private ShareResultActivity share;

    @Before
    public void saveAnImageAndOpenTheSharePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read for the life of the process, but each test here
        // has storage of its own: let it read them again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/CollageMaker");
        dir.mkdirs();
        saved = new File(dir, "collage_1.jpg");
        // The size 40 by 30 is checked again on the image the page shows, so swapping width and
        // height would fail.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareResultActivity.class);
        intent.putExtra("IMAGEPATH", saved.getAbsolutePath());
        intent.putExtra("from_type", "pip");
        share = Robolectric.buildActivity(ShareResultActivity.class, intent).setup().get();
        // Lets the page finish loading the image and scanning the file before any test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSavedImageAndScansItIntoTheMediaStore() {
        ImageView frame = share.findViewById(R.id.share_video_frame);
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        TextView path = share.findViewById(R.id.tv_video_path);
        // endsWith allows the page to put a label in front of the path.
        assertTrue(path.getText().toString().endsWith(saved.getAbsolutePath()));
        // Robolectric's media scanner shadow records each path it is asked to scan, so this proves
        // the file was handed to the scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }

    /** The uri the page hands out for the saved file: its FileProvider name. */
    private void assertCarriesTheSavedFile(Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content uri rather than a file path, so another app can read the file only through the
        // provider.
        assertEquals("content", uri.getScheme());
        assertEquals("com.funcamerastudio.collagemaker.fileprovider", uri.getAuthority());
        // The provider path is the root's name followed by the file's place under external
        // storage: DCIM/CollageMaker/collage_1.jpg under the root named external.
        assertEquals("/external/DCIM/CollageMaker/collage_1.jpg", uri.getPath());
        // Without the read grant, the receiving app could not open the content uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void emailAndSmsShareTheFile() {
        share.findViewById(R.id.to_email).performClick();
        Intent email = shadowOf(share).getNextStartedActivity();
        assertCarriesTheSavedFile(email);
        assertEquals("collage_1.jpg", email.getStringExtra(Intent.EXTRA_SUBJECT));
        share.findViewById(R.id.to_SMS).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertCarriesTheSavedFile(sms);
        // The messaging intent carries the subject under the literal key "subject", not under
        // EXTRA_SUBJECT.
        assertEquals("collage_1.jpg", sms.getStringExtra("subject"));
    }

    /** Installs an app whose activity takes shared pictures and videos. */
    private ComponentName install(String packageName, String activityName) {
        ComponentName target = new ComponentName(packageName, activityName);
        ShadowPackageManager packages = shadowOf(share.getPackageManager());
        // Registers the activity only if it is absent, so installing the same component twice adds
        // it once.
        packages.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // The default category is needed for the activity to match implicit intents resolved for
        // starting an activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The literal types above do not raise this checked exception; rethrowing it as an
            // error means the helper needs no throws clause.
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(target, filter);
        return target;
    }

    @Test
    public void installedTargetAppsGetTheFile() {
        ComponentName instagram = install("com.instagram.android", "com.instagram.share.ShareHandler");
        // The second target is installed too, so each button has to pick its own package from
        // among several.
        install("com.whatsapp", "com.whatsapp.ContactPicker");
        share.findViewById(R.id.to_instagram).performClick();
        Intent toInstagram = shadowOf(share).getNextStartedActivity();
        assertEquals(instagram, toInstagram.getComponent());
        assertCarriesTheSavedFile(toInstagram);
        share.findViewById(R.id.to_whatApp).performClick();
        Intent toWhatsApp = shadowOf(share).getNextStartedActivity();
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), toWhatsApp.getComponent());
        assertCarriesTheSavedFile(toWhatsApp);
    }

    @Test
    public void moreListsTheInstalledAppsAndSharesToThePickedOne() {
        ComponentName other = install("org.example.gallery", "org.example.gallery.Receive");
        share.findViewById(R.id.to_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ComGridDialog grid = (ComGridDialog) ShadowDialog.getLatestDialog();
        GridView items = grid.findViewById(R.id.gridview);
        // Only the one app installed in this test accepts the send filter, so the grid lists
        // exactly one item.
        assertEquals(1, items.getAdapter().getCount());
        shadowOf(items).performItemClick(0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(other, sent.getComponent());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/external/DCIM/CollageMaker/collage_1.jpg", uri.getPath());
        // Picking an item both shares the file and dismisses the grid.
        assertFalse(grid.isShowing());
    }

    @Test
    public void missingTargetAppOffersItsStorePage() {
        share.findViewById(R.id.to_facebook).performClick();
        // That target app is not installed, so nothing starts and the tips dialog appears instead.
        assertNull(shadowOf(share).getNextStartedActivity());
        Dialog tips = ShadowDialog.getLatestDialog();
        TextView message = tips.findViewById(R.id.dialog_content_tip);
        assertEquals(share.getString(R.string.share_info6), message.getText().toString());
        Intent store = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Open";
        // Gives the store's web link something to resolve to, so starting it from the dialog is
        // recorded as a started activity.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(store, browser);
        tips.findViewById(R.id.bt_dialog_ok).performClick();
        Intent opened = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store.getData(), opened.getData());
    }

    /** Keeps what the page hands to Messenger's sharing call. */
    @Implements(MessengerUtils.class)
    public static class ShadowMessengerUtils {
        /**
         * Static, so the last params stay set between the page's call and the test's read; it is
         * set only when this shadow is active.
         */
        static ShareToMessengerParams handed;

        @Implementation
        protected static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
            // Records the params instead of sharing, so no Messenger app is needed.
            handed = params;
        }
    }

    @Test
    @Config(shadows = ShadowMessengerUtils.class)
    public void messengerIsHandedTheSavedFile() {
        share.findViewById(R.id.to_facebook_messenger).performClick();
        // The params' uri is read from its field directly.
        Uri uri = ReflectionHelpers.getField(ShadowMessengerUtils.handed, "uri");
        // Unlike the other targets, Messenger is given a file uri that points at the saved path.
        assertEquals("file", uri.getScheme());
        assertEquals(saved.getAbsolutePath(), uri.getPath());
    }

    @Test
    public void homeReturnsToTheHomeScreen() {
        // Simulates the action bar's home item.
        shadowOf(share).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals("com.obsavel.collagemaker.mvp.ui.activity.MainActivity",
                home.getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
