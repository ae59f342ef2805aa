/*
 * Decodes the photo named by the "imagePath" extra and shows a mutable ARGB_8888 copy of it in
 * LiquefyView, fitted and centred, with an OK button at the bottom end. onDraw works out drawRect,
 * and onTouchEvent uses it to turn touch points into photo pixels. Each move or lift passes the
 * segment from the last point to the new one to warp, which rewrites the bitmap in place, and
 * invalidate then redraws it. saveAndReturn writes that same bitmap as a PNG and returns its path
 * only if the write succeeded.
 */
package com.obsavel.collagemaker.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;

/**
 * Liquefy: the photo in "imagePath" is pushed along wherever a finger drags over it (a round brush
 * whose pull fades towards its edge). The button writes the warped photo and hands its path back
 * to the editor in "imagePath".
 */
public class LiquefyActivity extends BaseActivity {

    private LiquefyView liquefyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_liquefy);
        // A photo that cannot be decoded closes the screen before any view is built, so
        // liquefyView stays null.
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        if (source == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        // The copy is made mutable because warp writes into it with setPixels.
        liquefyView = new LiquefyView(this, source.copy(Bitmap.Config.ARGB_8888, true));
        root.addView(liquefyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button saveButton = new Button(this);
        saveButton.setId(R.id.btn_save);
        saveButton.setText(android.R.string.ok);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndReturn();
            }
        });
        root.addView(saveButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    private void saveAndReturn() {
        // The file name is fixed, so each save overwrites the previous result at the same path.
        String path = FilePaths.getLiquefyTempPath() + "liquefy_result.png";
        // If the write fails no result is set, so the caller gets Android's default
        // RESULT_CANCELED; the screen closes either way.
        if (FileUtil.saveBitmap(liquefyView.getBitmap(), path, 100)) {
            Intent data = new Intent();
            data.putExtra("imagePath", path);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Shows the photo fitted into the view and warps it under the finger.
     */
    private static class LiquefyView extends View {
        private final Bitmap bitmap;
        /**
         * Sized once to width × height and reused by every warp; a 1000×800 photo takes 800,000
         * ints.
         */
        private final int[] pixels;
        private final Rect drawRect = new Rect();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private float lastX;
        private float lastY;

        LiquefyView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The fit scale keeps the aspect ratio: a 1080×1920 view and a 2000×1000 photo give
            // min(0.54, 1.92) = 0.54, so w = 1080, h = 540 and drawRect = (0, 690, 1080, 1230).
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale);
            int h = Math.round(bitmap.getHeight() * scale);
            drawRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // drawRect is empty until the first onDraw; returning false drops the whole gesture.
            if (drawRect.width() == 0) {
                return false;
            }
            // View pixels to photo pixels.
            float scale = bitmap.getWidth() / (float) drawRect.width();
            float x = (event.getX() - drawRect.left) * scale;
            float y = (event.getY() - drawRect.top) * scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                // The lift also warps, so the last stretch of the drag is applied.
                case MotionEvent.ACTION_UP:
                    warp(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        /**
         * Pushes the pixels around (fromX, fromY) towards (toX, toY): each pixel within the brush
         * radius takes the colour from where the pull came from, fully at the centre and not at all
         * at the edge.
         */
        private void warp(float fromX, float fromY, float toX, float toY) {
            float dx = toX - fromX;
            float dy = toY - fromY;
            // A move that does not change the point would warp nothing.
            if (dx == 0 && dy == 0) {
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The brush radius is a sixth of the longer side: a 1200×900 photo gives 200 px.
            float radius = Math.max(width, height) / 6f;
            // The whole bitmap is read on every call. The clone is a snapshot, so each pixel
            // samples the colours from before this step, not ones already moved by it.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] source = pixels.clone();
            // The box is centred on the destination point and clamped to the bitmap; the int casts
            // truncate toward zero.
            int left = Math.max(0, (int) (toX - radius));
            int right = Math.min(width - 1, (int) (toX + radius));
            int top = Math.max(0, (int) (toY - radius));
            int bottom = Math.min(height - 1, (int) (toY + radius));
            for (int py = top; py <= bottom; py++) {
                for (int px = left; px <= right; px++) {
                    float distance = (float) Math.hypot(px - toX, py - toY);
                    if (distance >= radius) {
                        continue;
                    }
                    // The falloff is quadratic: distance 100 with radius 200 gives pull (0.5)² =
                    // 0.25, so with dx = 40 the pixel samples 10 px back along the drag.
                    float pull = 1f - distance / radius;
                    pull *= pull;
                    int sx = Math.round(px - dx * pull);
                    int sy = Math.round(py - dy * pull);
                    // Samples that fall off the photo repeat its edge pixels.
                    sx = Math.max(0, Math.min(width - 1, sx));
                    sy = Math.max(0, Math.min(height - 1, sy));
                    pixels[py * width + px] = source[sy * width + sx];
                }
            }
            // The full array is written back, including the untouched pixels.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }
}
