package com.obsavel.collagemaker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavel.VsCommunity.server.ContentServer;
import com.obsavel.collagemaker.ads.adbean.AdResponse;
import com.obsavel.collagemaker.ads.handle.HomePosterAdHandle;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SplashActivity;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.network.MyNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad configuration fetched at start, and the home placements walking their chains to no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigurationTest {
    private ContentServer server;
    private ShadowApplication app;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new ContentServer(ContentServer.defaultContentDir()).start(0);
        app = shadowOf(RuntimeEnvironment.getApplication());
        // a fresh process: the ads have not been set up yet
        AdsInitUtil.is_ads_init = false;
        // and has not built its request API for another test's server
        ReflectionHelpers.setStaticField(MyNetWork.class, "adNetApi", null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        home = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        // the answers (ads, purchase plans) come on another thread and are stored on the main one
        for (int i = 0; i < 200 && (UserInfoPrefs.getAppAdChannel(home).isEmpty() || UserInfoPrefs.getSubscribeCountryConfig(home).isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (app.getNextStartedActivity() != null) {
            // start-up prompts are not what these tests look at
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private static List<String> names(List<AdItem> items) {
        List<String> names = new ArrayList<>();
        for (AdItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void startFetchesTheConfigurationAndStoresItsOrder() {
        assertEquals(1, server.adConfigRequests.size());
        JsonObject request = JsonParser.parseString(server.adConfigRequests.get(0)).getAsJsonObject();
        assertEquals(home.getPackageName(), request.get("pkgName").getAsString());
        assertEquals("ADMOB,FACEBOOK,ADMOB_DEF,FACEBOOK_DEF", request.get("homeScreenSuportAdChannels").getAsString());

        // the server answers an encoded request only; the app keeps its answer
        AdResponse stored = new Gson().fromJson(UserInfoPrefs.getAppAdChannel(home), AdResponse.class);
        assertEquals(1, stored.getRetCode());
        assertEquals(Arrays.asList("FACEBOOK", "ADMOB", "FACEBOOK_DEF", "ADMOB_DEF"), names(stored.getHomeScreenSuportAdChannelsList()));
        assertEquals(Arrays.asList("ADMOB_DEF", "ADMOB"), names(stored.getExitappchannellist()));
        assertEquals(Arrays.asList("ADMOB_DEF", "ADMOB"), names(HomePosterAdHandle.getInstance().getAdChannel()));
    }

    @Test
    public void theFirstOfferTakesItsTrialFromTheServer() {
        LaunchVipActivityTools.toVipBuyActivity(home, "first_in");
        android.app.Activity offer = Robolectric.buildActivity(GoogleVipBuyActivity.class, app.getNextStartedActivity()).setup().get();
        // subscribe_config.json: guide type 0 with a trial puts the free trial on the year plan
        assertEquals(View.VISIBLE, offer.findViewById(R.id.ll_free_buy_year).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.tv_buy_year).getVisibility());
    }

    @Test
    public void tileOpensItsPageWhenEveryNetworkHasNoFillAndBackAsksAgain() {
        assertFalse(AdUtil.homeScreenAdHasLoad(home));

        home.findViewById(R.id.fl_home_collage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = app.getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), intent.getComponent().getClassName());

        // no exit ad loaded either: the first back press asks for a second one
        home.onBackPressed();
        // read at once: the app's one toast view is reused by later messages (billing's, say)
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals(home.getString(R.string.app_exit_toast_tips), toast.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
    }
}
