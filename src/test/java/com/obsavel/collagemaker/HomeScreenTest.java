/*
 * Robolectric tests of the home screen reached the way the launcher reaches it. Before each test,
 * start marks storage mounted, builds SplashActivity and checks that it hands on to MainActivity.
 * It then builds that screen from the splash's own intent, runs the main looper for two seconds
 * and empties the queue of started activities. Each test then clicks, presses back or opens the
 * drawer, reads the next started intent through the shared app shadow, and checks its target
 * class, extras, the loaded URL or the toast text.
 */
package com.obsavel.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SettingTermsPrivacyActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: the launcher opens the home screen, whose tiles and drawer run their code. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Rebuilt before every test from the intent the splash screen started.
     */
    private MainActivity home;
    /**
     * Shadow of the application; its queue of started intents is what the tests read.
     */
    private ShadowApplication app;

    @Before
    public void start() {
        // A phone's shared storage is mounted; Robolectric's starts out removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = app.getNextStartedActivity();
        // Fails the setup when the splash hands on to any screen other than MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Two seconds of looper time let delayed start-up work posted by the home screen run
        // before the queue is emptied below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drains every intent queued so far, ending at the first null, so a test's next read
        // returns only what its own click started.
        while (app.getNextStartedActivity() != null) {
            // start-up prompts (such as the purchase page) are not what these tests look at
        }
    }

    /** Runs a second of frames: the drawer's slide moves on as the window draws. */
    private void drawFrames() {
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // Sixty steps of 16 ms give about 960 ms of looper time, each followed by a draw of the
        // decor view into the one reused bitmap.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    @Test
    public void startRunsTheApplicationAndShowsTheTiles() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoEditorApplication);
        assertTrue(home.findViewById(R.id.fl_home_collage).isShown());
        assertTrue(home.findViewById(R.id.rl_home_replacesky).isShown());
    }

    @Test
    public void collageTileOpensThePickerWithItsExtras() {
        home.findViewById(R.id.fl_home_collage).performClick();
        // Runs the posted click work, so the picker's intent is in the queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = app.getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), intent.getComponent().getClassName());
        assertEquals("input", intent.getStringExtra("type"));
        assertEquals("image", intent.getStringExtra("load_type"));
        assertEquals("true", intent.getStringExtra("bottom_show"));
        assertEquals("editor_photo", intent.getStringExtra("editortype"));
    }

    @Test
    public void menuOpensTheDrawerAndItsTermsItemOpensTheTermsScreen() {
        DrawerLayout drawer = home.findViewById(R.id.drawLayout_main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        home.findViewById(R.id.ib_home_menu).performClick();
        // The click only starts the slide; without these frames isDrawerOpen would still be false.
        drawFrames();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        home.findViewById(R.id.tv_setting_user_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = app.getNextStartedActivity();
        assertEquals(SettingTermsPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("terms_of_use.html"));

        SettingTermsPrivacyActivity terms = Robolectric.buildActivity(SettingTermsPrivacyActivity.class, intent).setup().get();
        // Takes the content view's first child to be the terms page's WebView; the cast throws if
        // the layout puts anything else first.
        WebView page = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void firstBackOnHomeAsksForASecondOne() {
        home.onBackPressed();

        // read at once: the app's one toast view is reused by later messages (billing's, say)
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals(home.getString(R.string.app_exit_toast_tips), toast.getText().toString());
        // Runs whatever the press posted, so the isFinishing check sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
    }
}
