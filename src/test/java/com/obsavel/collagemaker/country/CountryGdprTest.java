/*
 * Checks how the home screen's country lookup drives GDPR behaviour, against a local ContentServer
 * started before each test and stopped after it. openHome builds MainActivity, gives it window
 * focus and waits until UserInfoPrefs holds a country code. Each test's locale qualifier or server
 * setting decides the expected code. The stored code in turn decides isGdprCountry and whether the
 * consent dialog appears about 2.5 s after focus. The last test shows that a failed request stores
 * nothing and a later fetch still stores the code.
 */
package com.obsavel.collagemaker.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.VsCommunity.server.ContentServer;
import com.obsavel.collagemaker.b.a.CountryCodeManager;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.util.UserInfoPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The home screen asks the content server for the user's country; what it stores decides the
 * GDPR consent dialog and the home poster ad.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryGdprTest {

    private ContentServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port.
        server = new ContentServer(ContentServer.defaultContentDir()).start(0);
    }

    @After
    public void stopServer() {
        // Each test gets its own server, so a stop or a changed country does not carry over.
        server.stop();
    }

    /** Runs what is due on the main looper, without moving its clock, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. The real sleep lets the request thread progress,
        // and idle runs the main-thread callbacks it posted without moving the looper clock. The
        // final assert fails if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private MainActivity openHome() throws InterruptedException {
        // Window focus is given because the start-up dialog is timed from it. The wait only
        // returns once a stored code is non-empty.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        waitFor(() -> !UserInfoPrefs.getGdprCountryCode(context).isEmpty());
        return home;
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void aUserInFranceIsAskedForConsentAndHerAgreementIsKept() throws Exception {
        openHome();
        // The code is stored in upper case.
        assertEquals("FR", UserInfoPrefs.getGdprCountryCode(context));
        assertTrue(CountryCodeManager.getInstance().isGdprCountry(context));

        // the start-up dialog comes 2.5 s after the screen gains focus
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getLatestDialog is the last dialog shown, here the consent dialog found by its text.
        Dialog gdpr = ShadowDialog.getLatestDialog();
        assertTrue(gdpr.isShowing());
        TextView text = gdpr.findViewById(R.id.dialog_content_tip1);
        assertTrue(text.getText().toString().startsWith("We care about your privacy."));

        // idle runs the dismissal posted by the click; agreeing marks the user as authorised.
        gdpr.findViewById(R.id.bt_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gdpr.isShowing());
        assertTrue(UserInfoPrefs.isGdprEuAuthorized(context));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aUserInTheUsIsNotAskedForConsent() throws Exception {
        openHome();
        assertEquals("US", UserInfoPrefs.getGdprCountryCode(context));
        assertFalse(CountryCodeManager.getInstance().isGdprCountry(context));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when no dialog appeared, or when the latest one is not the consent layout (it has
        // no OK button).
        assertTrue(latest == null || latest.findViewById(R.id.bt_dialog_ok) == null);
    }

    @Test
    public void aFailedRequestStoresNothingAndTheNextStartAsksAgain() throws Exception {
        // With the server stopped, the fetch fails. The 300 ms sleep and idle give the failure
        // time to come back, and the stored code stays empty.
        server.stop();
        CountryCodeManager.getInstance().fetchCountryCode(context);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserInfoPrefs.getGdprCountryCode(context));

        // The same server object is restarted to answer "de". The code is stored as "DE", and
        // Germany then counts as a GDPR country.
        server.setCountry("de").start(0);
        CountryCodeManager.getInstance().fetchCountryCode(context);
        waitFor(() -> "DE".equals(UserInfoPrefs.getGdprCountryCode(context)));
        assertTrue(CountryCodeManager.getInstance().isGdprCountry(context));
    }
}
