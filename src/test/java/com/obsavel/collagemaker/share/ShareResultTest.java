package com.obsavel.collagemaker.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/** The share page an editor opens after a save. */
@RunWith(RobolectricTestRunner.class)
public class ShareResultTest {

    private File saved;
    private ShareResultActivity share;

    @Before
    public void saveAnImageAndOpenTheSharePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/CollageMaker");
        dir.mkdirs();
        saved = new File(dir, "collage_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareResultActivity.class);
        intent.putExtra("IMAGEPATH", saved.getAbsolutePath());
        intent.putExtra("from_type", "pip");
        share = Robolectric.buildActivity(ShareResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSavedImageAndScansItIntoTheMediaStore() {
        ImageView frame = share.findViewById(R.id.share_video_frame);
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        TextView path = share.findViewById(R.id.tv_video_path);
        assertTrue(path.getText().toString().endsWith(saved.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }

    /** The uri the page hands out for the saved file: its FileProvider name. */
    private void assertCarriesTheSavedFile(Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.funcamerastudio.collagemaker.fileprovider", uri.getAuthority());
        assertEquals("/external/DCIM/CollageMaker/collage_1.jpg", uri.getPath());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void emailAndSmsShareTheFile() {
        share.findViewById(R.id.to_email).performClick();
        Intent email = shadowOf(share).getNextStartedActivity();
        assertCarriesTheSavedFile(email);
        assertEquals("collage_1.jpg", email.getStringExtra("subject"));
        share.findViewById(R.id.to_SMS).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertCarriesTheSavedFile(sms);
        assertEquals("collage_1.jpg", sms.getStringExtra("subject"));
    }

    @Test
    public void homeReturnsToTheHomeScreen() {
        shadowOf(share).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals("com.obsavel.collagemaker.mvp.ui.activity.MainActivity",
                home.getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
