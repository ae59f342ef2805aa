/*
 * Keeps strokes in the background bitmap's pixel coordinates and draws them over it, each stroke
 * painting with a bitmap shader of the layer that was current when it began, so a later
 * setMosaicResource affects only new strokes. Touches are scaled from view pixels to background
 * pixels, onDraw scales back to the view, and getMosaicBitmap draws the same strokes unscaled into
 * a new bitmap. Undo and redo move whole strokes between the strokes and undone lists, and
 * starting a stroke empties undone.
 */
package com.obsavel.collagemaker.widget.mosaicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.PaintViewCallBack;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.UndoCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The mosaic brush. It shows the background picture and, where the finger has gone, the mosaic
 * layer (pixelated, blurred, a material, or for the eraser the original picture) in strokes of
 * the brush width. Strokes can be undone and redone; setting a new background bakes the strokes
 * into it.
 */
public class DrawMosaicView extends View implements UndoCommand {

    /**
     * A path in background pixels, the layer it reveals and a width already scaled to background
     * pixels.
     */
    private static class Stroke {
        final Path path = new Path();
        final Bitmap layer;
        final float width;

        Stroke(Bitmap layer, float width) {
            this.layer = layer;
            this.width = width;
        }
    }

    private Bitmap background;
    private Bitmap mosaicLayer;
    private MosaicUtil.MosaicType mosaicType = MosaicUtil.MosaicType.MOSAIC;
    private int brushWidth = 12;
    /**
     * Drawn strokes in order; undone holds the undone strokes, and the last one undone is redone
     * first.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private PaintViewCallBack callBack;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawMosaicView(Context context) {
        super(context);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PaintViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMosaicType(MosaicUtil.MosaicType type) {
        mosaicType = type;
    }

    /**
     * The picture under the strokes. Strokes drawn so far are baked into it when the new one is the
     * current result, so they are neither drawn twice nor undone past this point.
     */
    public void setMosaicBackgroundResource(Bitmap bitmap) {
        // Strokes and redo history are dropped here, so whatever should stay must already be in
        // the bitmap passed in.
        background = bitmap;
        strokes.clear();
        undone.clear();
        invalidate();
    }

    /**
     * The layer the next strokes reveal; the size of the background.
     */
    public void setMosaicResource(Bitmap bitmap) {
        mosaicLayer = bitmap;
    }

    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    /**
     * The background with every stroke drawn on it, at the background's size.
     */
    public Bitmap getMosaicBitmap() {
        if (background == null) {
            return null;
        }
        // Drawn at the background's own size with no view scaling, so the result lines up with its
        // pixels.
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, bitmapPaint);
        drawStrokes(canvas);
        return result;
    }

    public void reset() {
        strokes.clear();
        undone.clear();
        current = null;
        invalidate();
    }

    @Override
    public void undo() {
        if (canUndo()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !undone.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so none of its later events arrive until there is
        // a background, a layer and a laid-out width.
        if (background == null || mosaicLayer == null || getWidth() == 0) {
            return false;
        }
        // Touches are in view pixels; strokes are kept in background pixels.
        float scale = background.getWidth() / (float) getWidth();
        // The width ratio scales both axes, as in onDraw; a 1200-pixel-wide background in a
        // 600-pixel view gives scale 2, so a touch at (100, 50) lands at (200, 100) and brush 12
        // becomes 24.
        float x = event.getX() * scale;
        float y = event.getY() * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(mosaicLayer, brushWidth * scale);
                current.path.moveTo(x, y);
                // The tiny segment makes a tap without movement still draw a round dot.
                current.path.lineTo(x + 0.1f, y);
                // Added at once so the stroke shows while the finger moves.
                strokes.add(current);
                undone.clear();
                if (callBack != null) {
                    callBack.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                    current = null;
                    if (callBack != null) {
                        callBack.onHasDraw();
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null) {
            return;
        }
        canvas.save();
        // Inverse of the touch scaling: background pixels to view pixels.
        float scale = getWidth() / (float) background.getWidth();
        canvas.scale(scale, scale);
        canvas.drawBitmap(background, 0, 0, bitmapPaint);
        drawStrokes(canvas);
        canvas.restore();
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            // A new paint and shader per stroke, since strokes can reveal different layers at
            // different widths.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(stroke.layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // A layer of another size is stretched onto the background's rectangle; a 600x400
            // layer under a 1200x800 background is scaled by 2 so that its pixels line up.
            if (stroke.layer.getWidth() != background.getWidth() || stroke.layer.getHeight() != background.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.setRectToRect(new android.graphics.RectF(0, 0, stroke.layer.getWidth(), stroke.layer.getHeight()),
                        new android.graphics.RectF(0, 0, background.getWidth(), background.getHeight()), Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(stroke.path, paint);
        }
    }
}
