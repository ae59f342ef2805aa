/*
 * Checks the picture-in-picture screen under Robolectric with native graphics. Before each test,
 * storage is marked mounted, the collage data is unpacked and a 400x300 red PNG is written. open
 * starts PIPActivity with that photo and the "pip" editor type, then draws frames so the views
 * have sizes. collageView takes the engine-backed view as the last child of the square frame.
 * clickFrame brings a frame item into the list, clicks it and draws again. The tests read slot
 * boxes and images through ShadowNIE, then judge the file handed to the share screen by its size
 * and by colours at chosen pixels.
 */
package com.obsavel.collagemaker.collage;

import static com.obsavel.collagemaker.collage.CollageTestSupport.awaitCollageData;
import static com.obsavel.collagemaker.collage.CollageTestSupport.frames;
import static com.obsavel.collagemaker.collage.CollageTestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.PIPActivity;
import com.obsavel.collagemaker.util.FilePaths;
import com.syvator.henry.niimageengine.ShadowNIE;

import niandroidapp.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Picture in picture, started with the photo the picker hands on (or the editor's picture). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPActivityTest {

    /**
     * Path of the red photo made in start; every open passes it as IMAGEPATH, so the slot starts
     * red.
     */
    private String red;

    @Before
    public void start() throws Exception {
        // Set first because awaitCollageData and photo both write files before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        awaitCollageData();
        red = photo("red", Color.RED, 400, 300);
    }

    /**
     * A null from leaves intent_from out of the intent. setup runs the activity through create,
     * start and resume. frames then runs the looper and draws the window, so sizes are known
     * before any view is read.
     */
    private PIPActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PIPActivity.class);
        intent.putExtra("IMAGEPATH", red);
        intent.putExtra("editortype", "pip");
        if (from != null) {
            intent.putExtra("intent_from", from);
        }
        PIPActivity activity = Robolectric.buildActivity(PIPActivity.class, intent).setup().get();
        frames(activity);
        return activity;
    }

    /**
     * Relies on the engine view being the frame's last child; a view added after it would make the
     * cast fail.
     */
    private static MyView collageView(Activity activity) {
        ViewGroup frame = activity.findViewById(R.id.squareFrameLayout);
        return (MyView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Scrolling and drawing come first so the holder for that position is laid out;
     * findViewHolderForAdapterPosition would return null otherwise. The second frames lets the
     * click's work reach the engine.
     */
    private static void clickFrame(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_pip);
        list.scrollToPosition(position);
        frames(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        frames(activity);
    }

    @Test
    public void photoInFramesAnotherFrameAndBackgroundThenDoneOpensTheShareScreen() throws Exception {
        PIPActivity activity = open(null);
        RecyclerView frames = activity.findViewById(R.id.rv_pip);
        // With no downloaded material the list holds four frames; the pro test adds one and
        // expects five.
        assertEquals(4, frames.getAdapter().getItemCount());
        MyView view = collageView(activity);
        ShadowNIE engine = Shadow.extract(view.getEngine());
        // Before any choice, the picked photo fills both the single slot and the background.
        assertEquals(1, view.getEngine().GetSlotCount());
        assertEquals(Color.RED, engine.image(0).getPixel(1, 1));
        assertEquals(Color.RED, engine.backgroundImage().getPixel(1, 1));

        // another frame: a wide window
        clickFrame(activity, 2);
        // Index 1 of slot 0's box is 0.3. That is the same fraction used later to find the white
        // rim just below the window's top edge: round(h*0.3)+2.
        assertEquals(0.3f, view.getEngine().GetSlotBoxData(0, 0, 0)[1], 0.001f);
        // another background photo through the picker
        activity.findViewById(R.id.ll_pip_background).performClick();
        // The background button starts the picker for a result. No picker actually runs: the test
        // answers it with receiveResult carrying a 300x300 blue photo.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditorChooseActivityTab.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("pip", pick.intent.getStringExtra("editortype"));
        Intent picked = new Intent().putExtra("IMAGEPATH", photo("blue", Color.BLUE, 300, 300));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        frames(activity);
        // Only the background changes; the slot keeps the red photo, as the centre pixel of the
        // saved file shows.
        assertEquals(Color.BLUE, engine.backgroundImage().getPixel(1, 1));

        // Done writes the picture and starts the share screen with from_type "pip" and the file
        // path as IMAGEPATH.
        activity.findViewById(R.id.iv_done).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity", share.getComponent().getClassName());
        assertEquals("pip", share.getStringExtra("from_type"));
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("IMAGEPATH"));
        View frame = activity.findViewById(R.id.squareFrameLayout);
        // The saved picture has the square frame's pixel size, so fractions of its height match
        // fractions of the slot box.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // the background photo around the window, the photo in it, a white rim between
        assertNear(Color.BLUE, saved.getPixel(5, 5));
        assertNear(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertNear(Color.WHITE, saved.getPixel(saved.getWidth() / 2, Math.round(saved.getHeight() * 0.3f) + 2));
        // After starting the share screen the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProFrameStaysLockedForAnUnpaidUser() throws Exception {
        // Adds a downloaded pro material: id 9200001, type 20, one picture, is_pro 1, under the
        // PIP folder. Its one slot spans 0.3 to 0.7, and its record is saved with state 3.
        CollageTestSupport.downloadedMaterial(9200001, 20, 1, 1, FilePaths.getCollagePipPath(),
                "{\"slots\":[[0.3,0.3,0.7,0.7]]}");
        PIPActivity activity = open(null);
        RecyclerView frames = activity.findViewById(R.id.rv_pip);
        // The downloaded frame follows the four built-in ones at position 4.
        assertEquals(5, frames.getAdapter().getItemCount());
        clickFrame(activity, 4);
        // Index 0 of the box is 0.3, the first value of the material's slot, so the engine took
        // the locked layout for preview.
        assertEquals(0.3f, collageView(activity).getEngine().GetSlotBoxData(0, 0, 0)[0], 0.001f);
        // The pro hint shows. Done then starts nothing and leaves the activity open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buy_pro_hint).getVisibility());
        activity.findViewById(R.id.iv_done).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    /**
     * Each of red, green and blue must lie within 24 of the expected value, and alpha is ignored.
     * For example, expected ff0000 accepts f00a05, since the channel differences are 15, 10 and 5.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
