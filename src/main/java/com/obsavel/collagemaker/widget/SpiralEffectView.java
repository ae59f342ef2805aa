/*
 * Draws a source image in a custom View, scaled to fit and centred, with an effect bitmap stacked
 * between two material layers that can be moved, scaled and turned. setupSize computes the fit
 * scale and centring offset when the view is first sized, and getAllScale and getAllTranX/Y
 * combine these with the user zoom and pan. Every draw routine and coordinate converter goes
 * through those three getters. The two material layers share materialMatrix and materialRect:
 * updateMaterialBitmap resets them to a cover fit, and translate and rotateAndScale then adjust
 * them. onTouchEvent hands events to the detector registered for the current Fun, and save
 * flattens the same layers into one bitmap in source pixel space.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obsavel.collagemaker.gesture.GestureController;
import com.obsavel.collagemaker.mvp.contract.IKTouchDetector;
import com.obsavel.collagemaker.mvp.presenter.ViewTouchListener;
import com.obsavel.collagemaker.util.SegmentModelUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class SpiralEffectView extends View implements LifecycleObserver {
    private String tagName;
    private boolean isEditMode;
    private boolean scrolling;
    /**
     * Fixed 200-pixel shift in view coordinates that toY subtracts before mapping a touch back
     * into bitmap space.
     */
    private final float touchOffset;
    private float touchX;
    private float touchY;
    private Fun currentFun;
    /**
     * Maps material bitmap pixels into source-bitmap coordinates; both material layers are drawn
     * through it, on screen and in save.
     */
    private final Matrix materialMatrix;
    /**
     * User zoom on top of the fit scale, starting at 1; setScale clamps it to
     * MIN_SCALE..MAX_SCALE, but nothing else here does.
     */
    private float scale;
    /**
     * Running sum of the rotation deltas applied to the material since the last
     * updateMaterialBitmap, in degrees.
     */
    private float rotateAngle;
    /**
     * Angle reading from the previous rotateAndScale call, used as the base for the next delta.
     */
    private float lastAngle;
    /**
     * Set on every finger-down in onTouchEvent so the first rotateAndScale of a gesture takes its
     * reading as the base and turns by zero.
     */
    private boolean newRotateGesture;
    /**
     * Empty until callers fill it; onTouchEvent looks up currentFun here and falls back to
     * defaultTouchDetector when there is no entry.
     */
    private final HashMap<Fun, IKTouchDetector> detectorMap;
    private boolean isDrawOriginBgSource;
    private boolean isDrawSpiralEffect;
    /**
     * Material bounds in the same source-bitmap space as materialMatrix, kept in step with it so
     * its centre can serve as the scale and rotate pivot.
     */
    private final RectF materialRect;
    /**
     * Single instance that getBound overwrites and returns on each call, so a caller that keeps it
     * sees later changes.
     */
    private final RectF bound;
    /**
     * Scratch point reused by getBound to avoid allocating during layout queries.
     */
    private final PointF tempPoint;
    private Bitmap materialBelow;
    private Bitmap materialAbove;
    private boolean isJustDrawOriginal;
    private Paint circlePaint;
    private final Paint rectPaint;
    private float transX;
    private float transY;
    private final float MIN_SCALE;
    private final float MAX_SCALE;
    /**
     * Offset that centres the fitted image in the view, set by setupSize; transX is added on top
     * of it.
     */
    private float centreTranX;
    private float centreTranY;
    /**
     * Fit scale from source pixels to view pixels, 1 until setupSize runs.
     */
    private float centerScale;
    private float centerWidth;
    private float centerHeight;
    private Bitmap sourceBitmap;
    private Bitmap bitmap;
    /**
     * Set once the first onSizeChanged has run setupSize, so later size changes keep the first
     * fit.
     */
    private boolean isReady;
    private final float featherSize;
    private GestureController defaultTouchDetector;


    public enum Fun{
        DEFAULT,
        MOVE
    }


    /**
     * isJustDrawOriginal overrides both other flags; otherwise the layers go bottom to top:
     * optional source background, lower material, effect bitmap, upper material.
     */
    private final void doDraw(Canvas canvas) {

        if (isJustDrawOriginal) {
            drawSourceBitmap(canvas);
        } else {
            if (isDrawOriginBgSource) {
                drawSourceBitmap(canvas);
            }
            if (isDrawSpiralEffect) {
                drawBelowMaterialBitmap(canvas);
                drawBitmap(canvas);
                drawAboveMaterialBitmap(canvas);
            }

        }
    }

    /**
     * Draws the upper material layer with the view's fit-and-pan transform, then the material
     * matrix; nothing is drawn while materialAbove is null.
     */
    private final void drawAboveMaterialBitmap(Canvas canvas) {
        Bitmap bitmap = this.materialAbove;
        if(bitmap != null) {
            int saveCount = canvas.save();
            canvas.translate(this.getAllTranX(), this.getAllTranY());
            float scale = this.getAllScale();
            canvas.scale(scale, scale);
            Bitmap source = this.sourceBitmap;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            int width = source.getWidth();
            source = this.sourceBitmap;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            // Clip is in source-bitmap coordinates because the canvas is already scaled, so any
            // part of the material lying outside the source image is hidden.
            canvas.clipRect(0, 0, width, source.getHeight());
            canvas.drawBitmap(bitmap, this.materialMatrix, null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Same transform and clip as drawAboveMaterialBitmap, applied to the lower material layer.
     */
    private final void drawBelowMaterialBitmap(Canvas canvas) {
        Bitmap bitmap = this.materialBelow;
        if(bitmap != null) {
            int saveCount = canvas.save();
            canvas.translate(this.getAllTranX(), this.getAllTranY());
            float scale = this.getAllScale();
            canvas.scale(scale, scale);
            Bitmap source = this.sourceBitmap;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            int width = source.getWidth();
            source = this.sourceBitmap;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            canvas.clipRect(0, 0, width, source.getHeight());
            canvas.drawBitmap(bitmap, this.materialMatrix, null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Throws when the effect bitmap was never set; onDraw swallows the exception, so that frame
     * simply draws nothing further.
     */
    private final void drawBitmap(Canvas canvas) {
        Bitmap current = this.bitmap;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bitmap");
        }

        if (current != null) {
            int saveCount = canvas.save();
            canvas.translate(this.getAllTranX(), this.getAllTranY());
            float scale = this.getAllScale();
            canvas.scale(scale, scale);
            current = this.bitmap;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmap");
            }

            canvas.drawBitmap(current, 0.0F, 0.0F, null);
            canvas.restoreToCount(saveCount);
        }

    }

    /**
     * Places source pixel (x, y) at view position (x*getAllScale()+getAllTranX(),
     * y*getAllScale()+getAllTranY()), the same mapping toTouchX and toTouchY compute.
     */
    private final void drawSourceBitmap(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.translate(this.getAllTranX(), this.getAllTranY());
        float scale = this.getAllScale();
        canvas.scale(scale, scale);
        Bitmap source = this.sourceBitmap;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        canvas.drawBitmap(source, 0.0F, 0.0F, null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Fit-centre: the axis with the larger source-to-view ratio fills the view. Example: a
     * 2000x1000 source in a 1000x1000 view gives ratios 2 and 1, so centerScale is 0.5, the size
     * is 1000x500, and centreTranY is 250. Skipped for a recycled source, leaving centerScale at
     * 1.
     */
    private final void setupSize() {
        Bitmap source = this.sourceBitmap;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        if (!source.isRecycled()) {
            source = this.sourceBitmap;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            int w = source.getWidth();
            source = this.sourceBitmap;
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            int h = source.getHeight();
            float scaleWidth = ((float)w / this.getWidth());
            float scaleHeight = ((float)h / this.getHeight());
            if (scaleWidth > scaleHeight) {
                this.centerScale = 1 / scaleWidth;
                this.centerWidth = this.getWidth();
                this.centerHeight = h * this.centerScale;
            } else {
                this.centerScale = 1 / scaleHeight;
                this.centerWidth = w * this.centerScale;
                this.centerHeight = this.getHeight();
            }

            this.centreTranX = (this.getWidth() - this.centerWidth) / 2;
            this.centreTranY = (this.getHeight() - this.centerHeight) / 2;
        }

    }


    /**
     * Recycles both material bitmaps and drops them, so drawing skips the material layers and save
     * returns the source bitmap again.
     */
    public final void clearMaterial() {

        Bitmap below = this.materialBelow;
        if (below != null) {
            below.recycle();
        }

        this.materialBelow = null;
        Bitmap above = this.materialAbove;
        if (above != null) {
            above.recycle();
        }

        this.materialAbove = null;
        this.refresh();
    }

    /**
     * Total source-to-view scale: fit scale times user zoom.
     */
    public final float getAllScale() {
        return this.centerScale * this.scale;
    }

    public final float getAllTranX() {
        return this.centreTranX + this.transX;
    }

    public final float getAllTranY() {
        return this.centreTranY + this.transY;
    }

    /**
     * rotatePoint is called with an angle of 0, so the corner is left as toTouchX(0), toTouchY(0);
     * the result is the displayed image rectangle in view pixels, without the touch offset.
     */
    @NotNull
    public final RectF getBound() {
        float w = this.centerWidth * this.scale;
        float h = this.centerHeight * this.scale;
        this.tempPoint.x = this.toTouchX(0.0F);
        this.tempPoint.y = this.toTouchY(0.0F);
        this.rotatePoint(this.tempPoint, 0.0F, this.tempPoint.x, this.tempPoint.y, this.getWidth() / 2, this.getHeight() / 2);
        this.bound.set(this.tempPoint.x, this.tempPoint.y, this.tempPoint.x + w, this.tempPoint.y + h);
        return this.bound;
    }

    public final float getCenterHeight() {
        return this.centerHeight;
    }

    public final float getCenterWidth() {
        return this.centerWidth;
    }

    @NotNull
    public final HashMap<Fun, IKTouchDetector> getDetectorMap() {
        return this.detectorMap;
    }

    public final float getFeatherSize() {
        return this.featherSize;
    }

    public final float getScale() {
        return this.scale;
    }

    public final boolean getScrolling() {
        return this.scrolling;
    }

    @NotNull
    public final Bitmap getSourceBitmap() {
        Bitmap source = this.sourceBitmap;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        return source;
    }

    @NotNull
    public final String getTagName() {
        return this.tagName;
    }

    /**
     * Returns the content pan drawn by this view, not View's own translation property, which these
     * overrides never pass to super.
     */
    @Override
    public float getTranslationX() {


        return this.transX;
    }

    @Override
    public float getTranslationY() {


        return this.transY;
    }

    public final boolean isEditMode() {
        return this.isEditMode;
    }

    /**
     * Any exception from doDraw, including the uninitialized-property ones thrown when
     * sourceBitmap or bitmap is unset or a bitmap is recycled, ends the frame silently.
     */
    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        if (canvas != null) {
            try {
                this.doDraw(canvas);
            } catch (Exception e) {
                // drawing errors are ignored
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Runs the fit only on the first call, after the view has a size; getWidth and getHeight
        // already hold the new size here.
        if (!this.isReady) {
            this.setupSize();
            this.isReady = true;
        }

    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {

        if (event != null) {
            // A single pointer counts as edit mode and two or more do not; this is set before the
            // detector sees the event.
            this.isEditMode = event.getPointerCount() < 2;
            // A finger going down starts a new gesture, so the next rotation reading is its base.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                this.newRotateGesture = true;
            }
            // Detector choice follows currentFun; with no map entry it uses defaultTouchDetector,
            // which only the (Context, Bitmap) constructor sets, so otherwise this throws.
            IKTouchDetector detector = this.detectorMap.get(this.currentFun);
            if (detector != null) {
                return detector.onTouchEvent(event);
            }
            GestureController defaultDetector = this.defaultTouchDetector;
            if (defaultDetector == null) {
                Intrinsics.throwUninitializedPropertyAccessException("defaultTouchDetector");
            }
            return defaultDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * invalidate may only be called on the UI thread, so calls from other threads go through
     * postInvalidate.
     */
    public final void refresh() {

        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            this.invalidate();
        } else {
            this.postInvalidate();
        }

    }

    /**
     * Runs on ON_DESTROY only if the view was added as an observer of a Lifecycle. The source
     * bitmap passed to the constructor is recycled too, so the caller must not use it afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void release() {

        Bitmap source = this.sourceBitmap;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        if (source != null) {
            source.recycle();
        }

        Bitmap current = this.bitmap;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bitmap");
        }

        if (current != null) {
            current.recycle();
        }

        Bitmap below = this.materialBelow;
        if (below != null) {
            below.recycle();
        }

        this.materialBelow = null;
        Bitmap above = this.materialAbove;
        if (above != null) {
            above.recycle();
        }

        this.materialAbove = null;
        // The materials are already null here, so this call only schedules a redraw.
        this.clearMaterial();
        System.gc();
    }

    /**
     * Scales the material about materialRect's centre, then turns it by the change in the angle of
     * the start-to-end line. atan gives readings in -90..90 whole degrees, so a vertical line
     * reads ±90. If both points coincide, 0/0 is NaN and the int cast yields 0.
     */
    public final void rotateAndScale(@NotNull PointF start, @NotNull PointF end, float dScale) {
        Intrinsics.checkParameterIsNotNull(start, "start");
        Intrinsics.checkParameterIsNotNull(end, "end");
        this.materialMatrix.postScale(dScale, dScale, this.materialRect.centerX(), this.materialRect.centerY());
        SegmentModelUtils.scaleRect(this.materialRect, dScale);
        int d = (int)(180 * Math.atan((double)(start.y - end.y) / (start.x - end.x)) / Math.PI);
        float da = d;
        if (this.newRotateGesture) {
            this.lastAngle = da;
            this.newRotateGesture = false;
        }
        // a jump of more than 45 degrees only turns the material by 5 degrees
        float delta;
        // Example: lastAngle 88 and a new reading of -89 differ by -177, so the branch below turns
        // by +5 rather than -177, and -89 becomes the new base.
        if (da - this.lastAngle > 45) {
            this.materialMatrix.postRotate(-5.0F, this.materialRect.centerX(), this.materialRect.centerY());
            delta = -5.0F;
        } else if (da - this.lastAngle < -45) {
            this.materialMatrix.postRotate(5.0F, this.materialRect.centerX(), this.materialRect.centerY());
            delta = 5.0F;
        } else {
            this.materialMatrix.postRotate(da - this.lastAngle, this.materialRect.centerX(), this.materialRect.centerY());
            delta = da - this.lastAngle;
        }

        this.rotateAngle += delta;
        this.lastAngle = da;
    }

    @NotNull
    public final PointF rotatePoint(@NotNull PointF coords, float rotate, float px, float py, float centerX, float centerY) {
        Intrinsics.checkParameterIsNotNull(coords, "coords");
        if (rotate % 360 == 0.0F) {
            coords.x = px;
            coords.y = py;
            return coords;
        } else {
            double dx = px - centerX;
            double radians = (float)(rotate * Math.PI / 180);
            double dy = py - centerY;
            coords.x = (float)(Math.cos(radians) * dx - Math.sin(radians) * dy + centerX);
            coords.y = (float)(dx * Math.sin(radians) + dy * Math.cos(radians) + centerY);
            return coords;
        }
    }

    /**
     * With materials, returns a new ARGB_8888 bitmap the size of the effect bitmap, composed in
     * source pixel space without the view's zoom or pan. Without materials, returns the view's own
     * source bitmap, not a copy.
     */
    @NotNull
    public final Bitmap save() {

        if (this.materialAbove != null) {

            Bitmap current = this.bitmap;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmap");
            }

            int width = current.getWidth();
            current = this.bitmap;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmap");
            }

            Bitmap result = Bitmap.createBitmap(width, current.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // A new bitmap is cleared to fully transparent before the layers are stacked in the
            // same order doDraw uses.
            canvas.drawColor(0);
            current = this.sourceBitmap;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
            }

            canvas.drawBitmap(current, 0.0F, 0.0F, null);
            current = this.materialBelow;
            if (current == null) {
                // materialBelow is expected to be set whenever materialAbove is;
                // updateMaterialBitmap and clearMaterial always change the two together.
                Intrinsics.throwNpe();
            }

            canvas.drawBitmap(current, this.materialMatrix, null);
            current = this.bitmap;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmap");
            }

            canvas.drawBitmap(current, 0.0F, 0.0F, null);

            current = this.materialAbove;
            if (current == null) {
                Intrinsics.throwNpe();
            }


            canvas.drawBitmap(current, this.materialMatrix, null);
            Intrinsics.checkExpressionValueIsNotNull(result, "result");
            return result;

        }
        if (this.sourceBitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        return this.sourceBitmap;


    }

    /**
     * Turning a layer flag on or off also leaves original-only mode, so the flags take effect at
     * once.
     */
    public final void setDrawSpiralEffect(boolean value) {
        this.isJustDrawOriginal = false;
        this.isDrawSpiralEffect = value;
        this.refresh();
    }

    public final void setDrawSpiralEffectBg(boolean value) {
        this.isJustDrawOriginal = false;
        this.isDrawOriginBgSource = value;
        this.refresh();
    }

    public final void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * Selects which detector in detectorMap receives later touch events.
     */
    public final void setFun(@NotNull Fun currentFun) {
        Intrinsics.checkParameterIsNotNull(currentFun, "currentFun");
        this.currentFun = currentFun;
    }

    public final void setJustDrawOriginal(boolean value) {
        this.isJustDrawOriginal = value;
        this.refresh();
    }

    /**
     * centerX and centerY are source-bitmap coordinates. The pan is recomputed so that point stays
     * at the same view position. Example: centerScale 0.5 with zoom going from 1 to 2 and centerX
     * 100 gives touchX 50, then transX = 50 - 100*1 = -50, and 100*1 - 50 = 50 again.
     */
    public final void setScale(float scale, float centerX, float centerY) {
        float limitScale = scale < this.MIN_SCALE ? this.MIN_SCALE : (scale > this.MAX_SCALE ? this.MAX_SCALE : scale);
        float touchX = this.toTouchX(centerX);
        float touchY = this.toTouchY(centerY);
        this.scale = limitScale;
        // Must run after this.scale is updated, since toTransX reads the new getAllScale.
        this.transX = this.toTransX(touchX, centerX);
        this.transY = this.toTransY(touchY, centerY);
        this.invalidate();
    }

    public final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public final void setTag(@NotNull String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "<set-?>");
        this.tagName = tag;
    }

    public final void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public final void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    /**
     * Uses invalidate directly, so unlike refresh it must be called on the UI thread; the same
     * holds for setScale and setTranslationX/Y.
     */
    public final void setTranslation(float translateX, float translateY) {
        this.transX = translateX;
        this.transY = translateY;
        this.invalidate();
    }

    /**
     * Stores the pan for onDraw instead of moving the view itself.
     */
    @Override
    public void setTranslationX(float translateX) {
        this.transX = translateX;
        this.invalidate();
    }

    @Override
    public void setTranslationY(float translateY) {
        this.transY = translateY;
        this.invalidate();
    }

    public final float toTouchX(float x) {

        return x * this.getAllScale() + this.getAllTranX();
    }

    public final float toTouchY(float y) {

        return y * this.getAllScale() + this.getAllTranY();
    }

    /**
     * Solves for the pan that puts source coordinate x at view position touchX under the current
     * scale, the inverse of toTouchX with respect to transX.
     */
    public final float toTransX(float touchX, float x) {

        return touchX - x * this.getAllScale() - this.centreTranX;
    }

    public final float toTransY(float touchY, float y) {

        return touchY - y * this.getAllScale() - this.centreTranY;
    }

    /**
     * Inverse of toTouchX: view pixel back to source-bitmap pixel.
     */
    public final float toX(float touchX) {

        return (touchX - this.getAllTranX()) / this.getAllScale();
    }

    /**
     * Like toX, but measured from a point touchOffset pixels above the touch, so a finger at view
     * y maps to the bitmap row shown 200 pixels higher.
     */
    public final float toY(float touchY) {
        return (touchY - this.getAllTranY() - this.touchOffset) / this.getAllScale();
    }

    /**
     * Moves the matrix and materialRect by the same amount so the pivot used by rotateAndScale
     * keeps following the material.
     */
    public final void translate(@NotNull PointF start, @NotNull PointF end) {
        Intrinsics.checkParameterIsNotNull(start, "start");
        Intrinsics.checkParameterIsNotNull(end, "end");
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        this.materialMatrix.postTranslate(dx, dy);
        this.materialRect.offset(dx, dy);

    }

    /**
     * Replaces the effect bitmap drawn between the material layers; the previous one is not
     * recycled here.
     */
    public final void updateBitmap(@NotNull Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        this.bitmap = bitmap;
        this.refresh();
    }

    /**
     * Installs new material layers and resets their placement, rotation base and accumulated
     * angle; the upper layer's size sets the fit for both layers.
     */
    public final void updateMaterialBitmap(@NotNull Bitmap materialBelow, @NotNull Bitmap materialAbove) {
        Intrinsics.checkParameterIsNotNull(materialBelow, "materialBelow");
        Intrinsics.checkParameterIsNotNull(materialAbove, "materialAbove");
        this.materialBelow = materialBelow;
        this.materialAbove = materialAbove;
        this.materialMatrix.reset();
        this.rotateAngle = 0.0F;
        this.lastAngle = 0.0F;
        int materialWidth = materialAbove.getWidth();
        int materialHeight = materialAbove.getHeight();
        Bitmap source = this.sourceBitmap;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        int sourceWidth = source.getWidth();
        source = this.sourceBitmap;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceBitmap");
        }

        int sourceHeight = source.getHeight();
        // fit the material to the source width, then enlarge it until it also covers the source height
        float fixWidth = sourceWidth;
        // Example: a 1000x500 material over an 800x600 source gives 800x400, which is too short,
        // so the width grows by 600/400 to 1200x600; centring then offsets it by (-200, 0).
        float fixHeight = fixWidth / ((float)materialWidth / materialHeight);
        if (fixHeight < sourceHeight) {
            fixWidth *= sourceHeight / fixHeight;
            fixHeight = sourceHeight;
        }

        this.materialMatrix.postScale(fixWidth / materialWidth, fixHeight / materialHeight);
        this.materialRect.set(0.0F, 0.0F, fixWidth, fixHeight);
        float offsetX = (sourceWidth - fixWidth) / 2.0F;
        float offsetY = (sourceHeight - fixHeight) / 2.0F;
        this.materialMatrix.postTranslate(offsetX, offsetY);
        this.materialRect.offset(offsetX, offsetY);
        this.refresh();
    }

    /**
     * Used when creating the view in code; this constructor sets the source bitmap, a blank effect
     * bitmap of the same size and the default gesture detector, which the other constructors leave
     * unset.
     */
    public SpiralEffectView(@NotNull Context context, @NotNull Bitmap bitmap) {
        this(context);
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");

        this.sourceBitmap = bitmap;

        bitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "Bitmap.createBitmap(bitm\u2026 Bitmap.Config.ARGB_8888)");
        this.bitmap = bitmap;

        defaultTouchDetector = new GestureController(context, new ViewTouchListener(this));
    }

    public SpiralEffectView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpiralEffectView(@NotNull Context context) {
        this(context, (AttributeSet)null);
    }

    /**
     * Shared initialisation for all constructors: defaults for zoom limits, touch offset, feather
     * size, layer flags and the reusable geometry objects.
     */
    public SpiralEffectView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tagName = "SpiralEffectView";
        this.currentFun = Fun.DEFAULT;
        this.materialMatrix = new Matrix();
        this.centerScale = 1.0F;
        touchOffset = 200.0F;
        circlePaint = new Paint();
        rectPaint = new Paint();
        MIN_SCALE = 0.2F;
        MAX_SCALE = 10.0F;
        this.scale = 1.0F;
        featherSize = 25;
        this.detectorMap = new HashMap();
        this.isEditMode = true;
        this.isDrawOriginBgSource = true;
        this.isDrawSpiralEffect = true;
        this.materialRect = new RectF();
        this.bound = new RectF();
        this.tempPoint = new PointF();
    }
}
