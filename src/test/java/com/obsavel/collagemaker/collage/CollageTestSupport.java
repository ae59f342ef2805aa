package com.obsavel.collagemaker.collage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.FilePaths;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Photos, the unpacked collage data and taps for the collage and PIP screen tests. */
public final class CollageTestSupport {

    private CollageTestSupport() {
    }

    /** A w x h photo of one colour, written as PNG the way a camera roll holds it. */
    public static String photo(String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs the start-up work that the home screen starts once storage may be used, and waits until
     * it has copied and unpacked the raw layout, template and PIP archives.
     */
    public static void awaitCollageData() {
        VideoEditorApplication.getInstance().initAfterCheckPermit(RuntimeEnvironment.getApplication());
        String[] marks = {FilePaths.getCollageLayoutPath() + "16/70001501/layout.ClassicalLayout",
                FilePaths.getCollageTemplatePath() + "9/8000012/layout.pip",
                FilePaths.getCollagePipPath() + "7000904/layout.pip"};
        long end = System.currentTimeMillis() + 20000;
        for (String mark : marks) {
            while (!new File(mark).exists() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                SystemClock.sleep(20);
            }
            assertTrue(mark, new File(mark).exists());
        }
    }

    /** A material the store downloaded earlier: its files in place and its finished record. */
    static void downloadedMaterial(int id, int type, int pictureNumber, int isPro, String dir,
                                   String layout) throws Exception {
        File folder = new File(dir, id + "material");
        folder.mkdirs();
        write(new File(folder, "layout.pip"), layout);
        write(new File(folder, "config.json"), "{\"resolutionW\":1080,\"resolutionH\":1080}");
        SiteInfoBean bean = new SiteInfoBean();
        bean.materialID = "" + id;
        bean.materialType = type;
        bean.materialName = "material " + id;
        bean.sFilePath = dir;
        bean.state = 3;
        bean.picture_number = pictureNumber;
        bean.setIs_pro(isPro);
        VideoEditorApplication.getInstance().getDownloader().database.save(bean);
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** A finger tap at (x, y) of the view, confirmed once the double-tap time has passed. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Lets the main looper run a few frames, drawing the window as a phone does. */
    public static void frames(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }
}
