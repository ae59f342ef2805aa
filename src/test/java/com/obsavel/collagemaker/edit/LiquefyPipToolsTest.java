package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;
import com.obsavel.collagemaker.mvp.ui.activity.LiquefyActivity;
import com.obsavel.collagemaker.mvp.ui.activity.PIPActivity;
import com.obsavel.collagemaker.util.FilePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Liquefy and picture in picture, each a screen of its own that hands its picture back to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiquefyPipToolsTest extends EditToolsSupport {

    @Override
    boolean usesMaterials() {
        return false;
    }

    /** The editor writes its picture on a background thread, then starts the tool's screen. */
    private static ShadowActivity.IntentForResult awaitStarted(EditActivity activity) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await("the tool's screen is started", 10000,
                () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** Hands the tool's result to the editor and waits until its image loader has shown the new picture. */
    private static void returnTo(EditActivity activity, Intent request, Intent result) {
        Bitmap before = photoInEditor(activity);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        await("the editor shows the returned picture", 10000, () -> photoInEditor(activity) != before);
        frames(activity);
    }

    @Test
    public void aLiquefyDragReachesTheSavedPicture() throws Exception {
        EditActivity activity = open(path);
        tool(activity, 9);
        ShadowActivity.IntentForResult started = awaitStarted(activity);
        assertEquals(LiquefyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        assertEquals(FilePaths.getLiquefyTempPath() + "temp.png", started.intent.getStringExtra("imagePath"));

        LiquefyActivity liquefy = Robolectric.buildActivity(LiquefyActivity.class, started.intent).setup().get();
        frames(liquefy);
        // the photo fills the view's width: drag from the red half well into the blue one
        View view = ((ViewGroup) liquefy.findViewById(android.R.id.content)).getChildAt(0);
        view = ((ViewGroup) view).getChildAt(0);
        float midY = view.getHeight() / 2f;
        drag(view, view.getWidth() * 0.4f, midY, view.getWidth() * 0.65f, midY);
        liquefy.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(liquefy).getResultCode());
        Intent result = shadowOf(liquefy).getResultIntent();
        Bitmap warped = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
        assertTrue(liquefy.isFinishing());

        returnTo(activity, started.intent, result);
        Bitmap saved = save(activity);
        // red pushed into the right half, in the row of the drag
        int x = saved.getWidth() * 55 / 100;
        assertTrue(Integer.toHexString(saved.getPixel(x, saved.getHeight() / 2)), near(LEFT, saved.getPixel(x, saved.getHeight() / 2)));
        assertTrue("away from the drag the photo is as it was", near(RIGHT, saved.getPixel(x, saved.getHeight() - 3)));
        assertNotNull(warped);
    }

    @Test
    public void pictureInPictureFromTheEditorReachesTheSavedPicture() throws Exception {
        awaitPipFrames();
        EditActivity activity = open(path);
        tool(activity, 1);
        ShadowActivity.IntentForResult started = awaitStarted(activity);
        assertEquals(PIPActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
        assertEquals("intent_from_edit", started.intent.getStringExtra("intent_from"));

        PIPActivity pip = Robolectric.buildActivity(PIPActivity.class, started.intent).setup().get();
        frames(pip);
        pip.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pip).getResultCode());
        Intent result = shadowOf(pip).getResultIntent();
        assertTrue(new File(result.getStringExtra("imagePath")).exists());

        returnTo(activity, started.intent, result);
        Bitmap saved = save(activity);
        // the photo now sits in a frame over its own background: no longer the photo as it was
        assertTrue(changedPixels(photo, atPhotoSize(saved)) > 10000);
    }

    /** The picture in picture frames the app unpacks from its raw archive at start-up. */
    private static void awaitPipFrames() {
        VideoEditorApplication.getInstance().initAfterCheckPermit(RuntimeEnvironment.getApplication());
        File mark = new File(FilePaths.getCollagePipPath() + "7000904/layout.pip");
        await(mark.getPath(), 20000, mark::exists);
    }
}
