package com.obriro.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The sticker view's icons as the photo editor sets them up: zoom on the bottom-right corner,
 * copy on the top-right; and a locked view (while the editor saves) leaves touches alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private Activity activity;
    private StickerView view;
    private BitmapSticker sticker;

    /** A 40 px round icon. */
    private static Drawable icon() {
        ColorDrawable drawable = new ColorDrawable(Color.GRAY) {
            @Override
            public int getIntrinsicWidth() {
                return 40;
            }

            @Override
            public int getIntrinsicHeight() {
                return 40;
            }
        };
        return drawable;
    }

    @Before
    public void start() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerView(activity, null);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        StickerIcon zoom = new StickerIcon(icon(), 3);
        zoom.setIconEvent(new ZoomIconEvent());
        StickerIcon copy = new StickerIcon(icon(), 1);
        copy.setIconEvent(new CopyIconEvent(activity, 320, 470));
        view.setDrawableStickerIcons(Arrays.asList(zoom, copy));

        File file = new File(activity.getCacheDir(), "sticker.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sticker = new BitmapSticker(activity, 1, file.getAbsolutePath(), 0, 320, 470, 0.25f);
        view.addSticker(sticker);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(PointF from, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(MotionEvent.ACTION_MOVE, (from.x + toX) / 2, (from.y + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private static PointF center(Sticker sticker) {
        PointF point = new PointF();
        sticker.mapCenterPoint(point, new float[2], new float[2]);
        return point;
    }

    private static PointF corner(Sticker sticker, int i) {
        float[] bounds = new float[8];
        float[] mapped = new float[8];
        sticker.getBoundPoints(bounds);
        sticker.mapPoints(mapped, bounds);
        return new PointF(mapped[i * 2], mapped[i * 2 + 1]);
    }

    @Test
    public void zoomIconScalesAndTurnsTheStickerAboutItsCentre() {
        PointF c = center(sticker);
        assertEquals(view.getWidth() / 2f, c.x, 0.5f);
        PointF handle = corner(sticker, 3);

        // Twice as far from the centre and a quarter turn further round.
        drag(handle, c.x - 2 * (handle.y - c.y), c.y + 2 * (handle.x - c.x));

        assertEquals(2, sticker.getScaleX(sticker.getMatrix()), 0.02f);
        assertEquals(90, sticker.getRotation(), 1);
        assertEquals(c.x, center(sticker).x, 0.5f);
        assertEquals(c.y, center(sticker).y, 0.5f);
    }

    @Test
    public void copyIconAddsTheSamePhotoBesideTheOriginal() {
        PointF c = center(sticker);
        PointF handle = corner(sticker, 1);
        touch(MotionEvent.ACTION_DOWN, handle.x, handle.y);
        touch(MotionEvent.ACTION_UP, handle.x, handle.y);

        assertEquals(2, view.getStickerCount());
        BitmapSticker copy = (BitmapSticker) view.getCurrentSticker();
        assertNotSame(sticker, copy);
        assertEquals(sticker.getPath(), copy.getPath());
        assertEquals(c.x + copy.getWidth() / 10f, center(copy).x, 0.5f);
        assertEquals(2, view.countStickersOfType(256));
    }

    @Test
    public void aLockedViewLeavesTouchesAlone() {
        PointF c = center(sticker);
        view.setLocked(true);
        drag(c, c.x + 40, c.y + 40);
        assertEquals(c.x, center(sticker).x, 0.5f);

        view.setLocked(false);
        drag(c, c.x + 40, c.y + 40);
        assertEquals(c.x + 40, center(sticker).x, 0.5f);
        assertSame(sticker, view.getCurrentSticker());
    }
}
