/*
 * Exercises the material store end to end under Robolectric against a local content server that
 * each test starts and stops. Each test boots the app through splash and home, opens the store,
 * then polls the paused main looper with waitFor until lists, files, the material map or the
 * database reach the expected state. Started activities and services are recorded by the
 * application shadow and taken in order, and the test builds each one itself from the captured
 * intent. Storage must be mounted and given free space before the app starts, and the server must
 * run before any list loads.
 */
package com.obsavel.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.VsCommunity.server.ContentServer;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.collage.CollageTestSupport;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.db.VideoShowDBOpenHelper;
import com.obsavel.collagemaker.mvp.ui.activity.CollageActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialCategoryActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialStickerDetailActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialStoreActivity;
import com.obsavel.collagemaker.mvp.ui.activity.SplashActivity;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.MaterialIdTable;
import com.obsavel.collagemaker.util.avip.VipSharePreference;
import com.obsavel.collagemaker.util.materialdownload.FileDownloaderService;
import com.obsavel.collagemaker.widget.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/** The store: lists from the content server, paging, download into the material folder, the settings list, no network. */
@RunWith(RobolectricTestRunner.class)
public class MaterialStoreTest {
    /**
     * Started fresh on a system-chosen port before each test and stopped after it; the reload test
     * stops it and restarts it on the same port.
     */
    private ContentServer server;
    /**
     * Records started activities and services; each getNextStarted call removes the oldest
     * recorded intent, so stale intents must be drained before a test reads its own.
     */
    private ShadowApplication app;

    @Before
    public void start() throws Exception {
        // Set before any activity starts so code that checks the storage state sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a phone with free space on its shared storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Port 0 lets the system pick a free port; the reload test reads the chosen port back from
        // the base URL.
        server = new ContentServer(ContentServer.defaultContentDir()).start(0);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each sleeping 25 ms of real time and advancing the main looper 50
        // ms, so about 5 s of waiting and 10 s of looper time; a condition still false after that
        // fails the assertion below with no message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The pager keeps neighbouring pages as children too, each with a list of the same id, so the
     * one chosen is the page whose left edge equals the pager's scroll offset, that is the page on
     * screen.
     */
    private static RecyclerView list(Activity activity, int id) {
        ViewPager pager = activity.findViewById(R.id.vp_material_store);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            PullLoadMoreRecyclerView view = page.findViewById(id);
            if (view != null && page.getLeft() == pager.getScrollX()) {
                return view.getRecyclerView();
            }
        }
        // Reached when no child both holds the id and sits at the scroll offset, for instance
        // before the pager has laid out a newly selected page.
        throw new AssertionError("no visible list");
    }

    /** The names on the list's rows, in order. */
    private static String names(RecyclerView view) {
        // Rows that are not laid out have no view holder and are written as "null", so the string
        // keeps one entry per adapter item.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count(view); i++) {
            RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(i);
            names.append(i == 0 ? "" : ", ").append(row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_name_material_item)).getText());
        }
        return names.toString();
    }

    private static int count(RecyclerView view) {
        // A list with no adapter yet counts as empty, so polls can start before the first answer
        // arrives.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /** The launcher's start: splash, then home, while the application sets up its database. */
    private MainActivity launchApp() throws InterruptedException {
        // Splash starts home; that intent is taken from the application shadow and used to build
        // home, so home gets the extras splash put in it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        // The version file appearing is taken as the sign that the database set-up finished; two
        // more seconds of looper time then let delayed start-up work run.
        waitFor(() -> new File(VideoShowDBOpenHelper.VideoShow_VERSION_FILE_PATH).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each call removes one recorded intent, so the empty loop drains every prompt started
        // during launch and later reads see only intents the test itself causes.
        while (app.getNextStartedActivity() != null) {
            // start-up prompts
        }
        return home;
    }

    private Activity openStoreFromHome() throws InterruptedException {
        MainActivity home = launchApp();
        // The store is built from the very intent the tile started, so the activity receives the
        // extras home chose.
        home.findViewById(R.id.fl_home_material).performClick();
        Intent intent = app.getNextStartedActivity();
        assertEquals(MaterialStoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MaterialStoreActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 phone
    public void homeTileOpensTheStoreWhichListsEachTypeFromTheServerAndPages() throws Exception {
        Activity store = openStoreFromHome();
        // first tab: collage templates (2 on the server)
        waitFor(() -> count(list(store, R.id.lv_theme_list_material)) == 2);
        // PIP frames: 4 on the server; the first page (3) fits on the screen, so its last frame in
        // view asks for the next page, which brings the fourth
        ((ViewPager) store.findViewById(R.id.vp_material_store)).setCurrentItem(1, false);
        // Idling lets the pager create and place page 1 before list() looks for the page at the
        // scroll offset.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pip = list(store, R.id.lv_theme_list_material);
        // Four means the second page arrived on top of the first page of three.
        waitFor(() -> count(pip) == 4);
        // once the spinner at the list's foot is gone, a purchase on the VIP page: the list shows
        // its first page again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 2 of the list's parent is taken as the spinner at the list's foot; waiting until
        // it is gone keeps the reload below from racing a page load that is still running.
        waitFor(() -> ((ViewGroup) pip.getParent()).getChildAt(2).getVisibility() == View.GONE);
        // The subscription flag is set before the event is posted, so the page handling the event
        // reads the new state; startsWith allows more rows to follow the first page.
        VipSharePreference.setGooglePlaySub(store, true);
        EventBus.getDefault().post(new IndexedObject(1, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the list shows: " + names(pip), names(pip).startsWith("PIP frame 1, PIP frame 2, PIP frame 3"));
        // stickers come from the GET list
        ((ViewPager) store.findViewById(R.id.vp_material_store)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> count(list(store, R.id.lv_theme_list_material)) == 2);
    }

    @Test
    public void stickerDetailDownloadsUnzipsListsAndDeletes() throws Exception {
        launchApp();
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), MaterialStoreActivity.class);
        // Category 2 opens the store on the sticker tab, the same tab as the third pager page in
        // the first test.
        fromEditor.putExtra("categoryIndex", 2);
        fromEditor.putExtra("is_show_add_type", 0);
        ActivityController<MaterialStoreActivity> controller = Robolectric.buildActivity(MaterialStoreActivity.class, fromEditor).setup();
        MaterialStoreActivity store = controller.get();
        RecyclerView stickers = list(store, R.id.lv_theme_list_material);
        waitFor(() -> count(stickers) == 2);
        // Rows exist as view holders only after a measure and layout pass; without it
        // findViewHolderForAdapterPosition returns null and the click fails.
        stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 1080, 1920);
        // a tap on the free sticker "Hearts" opens its detail page
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_material_material_item).performClick();
        // The store opens the detail page for a result, so the intent is read from the activity's
        // for-result record, not from the application shadow.
        Intent detailIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(MaterialStickerDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Material material = (Material) detailIntent.getSerializableExtra("material");
        assertEquals(101, material.getId());
        MaterialStickerDetailActivity detail = Robolectric.buildActivity(MaterialStickerDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.fl_download_material_item).performClick();
        // Runs the click's posted work so the service start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = app.getNextStartedService();
        assertEquals(FileDownloaderService.class.getName(), download.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the service is built from
        // the captured intent and given one start command.
        Robolectric.buildService(FileDownloaderService.class, download).create().startCommand(0, 1);
        File sticker = new File(FilePaths.getMaterialPath() + File.separator + "101material" + File.separator + "s1.png");
        waitFor(sticker::exists);
        // Both the unzipped file and the map entry of 3 for "101" are awaited, so later steps see
        // the download fully recorded.
        waitFor(() -> Integer.valueOf(3).equals(VideoEditorApplication.getInstance().getMaterialMap().get("101")));
        // the sticker editor's query (EditActivity, EmojiViewSticker) now finds it
        List<Material> inUse = VideoEditorApplication.getInstance().getDownloader().database.queryMaterialView(1);
        assertEquals(101, inUse.get(0).getId());
        // back to the editor: the store hands back the new material
        store.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals(101, shadowOf(store).getResultIntent().getIntExtra("apply_new_material_id", 0));

        // the settings page lists it and deletes it
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MaterialCategoryActivity.class);
        mine.putExtra("categoryIndex", 2);
        Activity settings = Robolectric.buildActivity(MaterialCategoryActivity.class, mine).setup().get();
        // The settings page lists the one downloaded sticker; its layout pass below creates the
        // row that gets clicked.
        waitFor(() -> count(list(settings, R.id.listview_material_setting)) == 1);
        RecyclerView downloaded = list(settings, R.id.listview_material_setting);
        downloaded.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        downloaded.layout(0, 0, 1080, 1920);
        downloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_download_material_item).performClick();
        // Deletion waits on a confirmation dialog; only its OK button removes the sticker from
        // both the list and the database query.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.bt_dialog_ok).performClick();
        waitFor(() -> count(downloaded) == 0);
        waitFor(() -> VideoEditorApplication.getInstance().getDownloader().database.queryMaterialView(1).isEmpty());
    }

    @Test
    public void aProStickerStaysLockedForAnUnpaidUser() throws Exception {
        launchApp();
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), MaterialStoreActivity.class);
        fromEditor.putExtra("categoryIndex", 2);
        fromEditor.putExtra("is_show_add_type", 0);
        MaterialStoreActivity store = Robolectric.buildActivity(MaterialStoreActivity.class, fromEditor).setup().get();
        RecyclerView stickers = list(store, R.id.lv_theme_list_material);
        waitFor(() -> count(stickers) == 2);
        stickers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 1080, 1920);
        // "Stars" is a pro sticker: its download button opens the purchase page instead
        stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_download_material_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, app.getNextStartedService());
        assertTrue(app.getNextStartedActivity().getComponent().getClassName().contains("VipBuy"));
        assertEquals(null, VideoEditorApplication.getInstance().getMaterialMap().get("102"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDownloadedTemplatePutsThePhotosInItsSlots() throws Exception {
        Activity store = openStoreFromHome();
        RecyclerView templates = list(store, R.id.lv_theme_list_material);
        waitFor(() -> count(templates) == 2);
        templates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 1080, 1920);
        // "Two frames" (1901): two windows side by side
        templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_download_material_item).performClick();
        // peek waits without removing the intent; get then removes it for the service build.
        waitFor(() -> app.peekNextStartedService() != null);
        Robolectric.buildService(FileDownloaderService.class, app.getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> Integer.valueOf(3).equals(VideoEditorApplication.getInstance().getMaterialMap().get("1901")));

        // the template screen with a red and a blue photo; the downloaded template follows the built-in ones
        CollageTestSupport.awaitCollageData();
        MediaDatabase picked = new MediaDatabase();
        // Two 400 x 300 photos of solid colour, red first, so the left window should show red and
        // the right window blue.
        picked.getClipArray().add(new MediaClip(CollageTestSupport.photo("red", Color.RED, 400, 300), null));
        picked.getClipArray().add(new MediaClip(CollageTestSupport.photo("blue", Color.BLUE, 400, 300), null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("serializableImgData", picked).putExtra("editortype", "editor_photo").putExtra("entrance_is_classic", 1);
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        RecyclerView list = collage.findViewById(R.id.rv_template);
        // The number of category 2 ids in the table is used as the adapter position of the
        // downloaded template, which follows the built-in ones; with five built-in ids it would
        // sit at position 5.
        int downloaded = MaterialIdTable.getTypeIdsByCategory(2).length;
        // Scrolling first and running frames lets the row at that position get a view holder
        // before it is clicked.
        list.scrollToPosition(downloaded);
        CollageTestSupport.frames(collage);
        list.findViewHolderForAdapterPosition(downloaded).itemView.performClick();
        CollageTestSupport.frames(collage);
        collage.findViewById(R.id.iv_done).performClick();
        // Done starts the next activity with the saved image's path under IMAGEPATH; decoding it
        // reads back the collage as written.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(collage).getNextStartedActivity().getStringExtra("IMAGEPATH"));
        // Samples at 28 % and 72 % of the width on the middle row, for a 1000 px wide image x =
        // 280 and x = 720, inside the left and right windows; the loose bounds of 200 and 60 allow
        // for scaling and smoothing.
        int left = saved.getPixel(saved.getWidth() * 28 / 100, saved.getHeight() / 2);
        int right = saved.getPixel(saved.getWidth() * 72 / 100, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void withTheServerStoppedTheListShowsTheReloadState() throws Exception {
        launchApp();
        // The server is stopped only after launch, so start-up had the server and just the store's
        // requests fail.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialStoreActivity.class);
        intent.putExtra("categoryIndex", 1);
        intent.putExtra("is_show_add_type", 0);
        Activity store = Robolectric.buildActivity(MaterialStoreActivity.class, intent).setup().get();
        waitFor(() -> visibleNoData(store));
        // the server is back: reload lists the frames
        server.start(Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/", "$1")));
        reloadButton(store).performClick();
        // A full first page of PAGE_SIZE frames with the no-data view hidden shows the reload
        // replaced the error state.
        waitFor(() -> count(list(store, R.id.lv_theme_list_material)) == ContentServer.PAGE_SIZE && !visibleNoData(store));
    }

    /**
     * Same rule as list(): the visible page is the child whose left edge equals the pager's scroll
     * offset.
     */
    private static View currentPage(Activity store) {
        ViewPager pager = store.findViewById(R.id.vp_material_store);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static boolean visibleNoData(Activity store) {
        return currentPage(store).findViewById(R.id.rl_nodata_material).getVisibility() == View.VISIBLE;
    }

    private static View reloadButton(Activity store) {
        return currentPage(store).findViewById(R.id.btn_reload_material_list);
    }
}
