/*
 * Drives the purchase page on a simulated phone with no billing service behind it. Each test
 * launches the page the way the app does, reads back the launch intent and builds the activity
 * from it, then taps controls through the window's touch dispatch. Setup clears the cached
 * store-app check, so each test decides afresh whether a store app is installed. One test installs
 * a package under the store's name to reach the billing failure path. Every purchase test ends by
 * checking that the user is still not a super VIP.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The purchase pages: with no store behind the billing client nothing unlocks. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    /**
     * Shadow of the application, used to read the activities the page starts, in the order they
     * were started.
     */
    private ShadowApplication app;

    @Before
    public void phone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app looks for the store app once per process; each test is a new phone.
        Field storeChecked = VideoEditorApplication.class.getDeclaredField("hasGooglePlayBoolean");
        storeChecked.setAccessible(true);
        // Writing null works only because the field holds an object, not a primitive boolean; null
        // leaves the check not yet done.
        storeChecked.set(null, null);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private Activity openPage(String source) {
        // Lets the app's own launcher build the intent, so the page receives exactly the extras
        // that launcher adds.
        LaunchVipActivityTools.toVipBuyActivity(RuntimeEnvironment.getApplication(), source);
        Intent intent = app.getNextStartedActivity();
        // The source string travels under "type_key"; the tests below give different sources and
        // expect different behaviour on leaving.
        assertEquals(source, intent.getStringExtra("type_key"));
        Activity page = Robolectric.buildActivity(GoogleVipBuyActivity.class, intent).setup().get();
        assertEquals(GoogleVipBuyActivity.class.getName(), intent.getComponent().getClassName());
        // Runs posted and delayed main-thread work for one simulated second, so the page has laid
        // out and settled before any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    /** A finger tap at the centre of the control's place on screen, given to the window. */
    private static void tap(Activity page, int id) {
        View control = page.findViewById(id);
        // Smallest accepted touch target, 40 dp in pixels: at density 1.0 that is 40, at 2.0 it is
        // 80.
        float finger = 40 * page.getResources().getDisplayMetrics().density;
        assertTrue(control.isShown());
        assertTrue(control.getWidth() >= finger && control.getHeight() >= finger);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Window coordinates of the centre: a control at (10, 100) that is 200 by 60 gives x =
        // 110, y = 130.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        View window = page.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Going through the decor view rather than performClick means the tap reaches the control
        // only if it really is the view under that point.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted when ACTION_UP is handled, so the looper must run before any result
        // can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void withoutTheStoreAppBuyShowsTheConnectionDialogAndNothingUnlocks() {
        Activity page = openPage("home_pro");
        tap(page, R.id.rl_purchase_year);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(VipJudgementTools.isSuperVip(page));
    }

    @Test
    public void withAStoreAppButNoBillingServiceBuyAndRestoreFailAndNothingUnlocks() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installs only package info under the store's package name: the store app seems present,
        // but no billing service answers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Activity page = openPage("pro_template");

        tap(page, R.id.rl_purchase_year);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals("Google Service Unavailable", toast.getText().toString());
        // Clears the recorded toasts so the next check sees the restore's toast and not the one
        // left from buying.
        ShadowToast.reset();
        tap(page, R.id.rl_vip_restore);
        toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals("Google Service Unavailable", toast.getText().toString());

        assertFalse(VipJudgementTools.isSuperVip(page));
    }

    @Test
    public void closingTheFirstOfferShowsTheKeepDialog() {
        // With the "first_in" source, leaving the page starts the keep dialog instead of only
        // closing.
        Activity page = openPage("first_in");
        tap(page, R.id.rl_vip_back);

        Intent keep = app.getNextStartedActivity();
        assertEquals(GoogleVipKeepDialog.class.getName(), keep.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(GoogleVipKeepDialog.class, keep).setup().get();
        // A height above zero shows the yearly buy row was laid out and takes up space.
        assertTrue(dialog.findViewById(R.id.rl_vip_buy_year).getHeight() > 0);
        tap(dialog, R.id.iv_vip_keep_close);

        assertTrue(dialog.isFinishing());
        // Closing the keep dialog sends the user on to the main screen.
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
