/*
 * Keeps a fixed canvas of width x height pixels whose finished pen and eraser strokes are drawn
 * onto one ARGB layer, shown over a background colour and the photo stretched to that size. A
 * touch starts a PenTool with a paint built from the current type, colour and size; on lift the
 * stroke is drawn into the layer and added to the history. Undo, redo and clearAll rebuild the
 * layer from scratch by replaying the kept strokes in order, so an eraser stroke removes only what
 * was drawn before it. Touch points are scaled from view to canvas pixels, and onDraw scales the
 * canvas back to the view.
 */
package com.obsavel.collagemaker.widget.paintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.PaintViewCallBack;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.Shapable;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.ShapesInterface;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.ToolInterface;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.UndoCommand;
import com.obsavel.collagemaker.widget.paintview.paintshapes.Curv;
import com.obsavel.collagemaker.widget.paintview.painttools.FirstCurrentPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing canvas of the editor, width x height pixels: the photo (or a background colour) with
 * free-hand pen strokes on a layer above it. Painter type 1 is the pen, 2 the eraser, which wipes
 * strokes off the layer. Strokes can be undone and redone.
 */
public class PaintView extends View implements UndoCommand {
    public static final int TYPE_PEN = 1;
    public static final int TYPE_ERASER = 2;

    /**
     * One free-hand stroke: its path (a Curv of the points) and the paint it was drawn with.
     */
    private static class PenTool implements ToolInterface, Shapable {
        /**
         * The path is in canvas pixels; the paint is fixed at creation, so later colour or size
         * changes leave finished strokes as they are.
         */
        private final Path path = new Path();
        private final Paint paint;
        private final FirstCurrentPosition position = new FirstCurrentPosition();
        /**
         * draw() goes through this shape, which setShap can replace.
         */
        private ShapesInterface shape = new Curv(this);
        private boolean hasDraw = false;

        PenTool(Paint paint) {
            this.paint = paint;
        }

        @Override
        public void touchDown(float x, float y) {
            path.moveTo(x, y);
            // A tenth-of-a-pixel segment so a tap without movement still draws a round dot.
            path.lineTo(x + 0.1f, y);
            position.firstX = position.currentX = x;
            position.firstY = position.currentY = y;
        }

        @Override
        public void touchMove(float x, float y) {
            // Curves toward the midpoint between the last point and the new one, using the last
            // point as control, which smooths the line; last (0, 0) and new (10, 4) curve to (5,
            // 2).
            path.quadTo(position.currentX, position.currentY, (x + position.currentX) / 2, (y + position.currentY) / 2);
            position.currentX = x;
            position.currentY = y;
            hasDraw = true;
        }

        @Override
        public void touchUp(float x, float y) {
            // Joins the last midpoint straight to where the finger lifted.
            path.lineTo(x, y);
            position.currentX = x;
            position.currentY = y;
            hasDraw = true;
        }

        @Override
        public void draw(Canvas canvas) {
            shape.draw(canvas, paint);
        }

        @Override
        public boolean hasDraw() {
            return hasDraw;
        }

        @Override
        public void setShap(ShapesInterface shape) {
            this.shape = shape;
        }

        @Override
        public Path getPath() {
            return path;
        }

        @Override
        public FirstCurrentPosition getFirstLastPoint() {
            return position;
        }
    }

    private final int canvasWidth;
    private final int canvasHeight;
    private Bitmap backgroundBitmap;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Holds the finished strokes; eraser strokes clear pixels here, leaving the background colour
     * and photo untouched.
     */
    private final Bitmap strokeLayer;
    private final List<PenTool> strokes = new ArrayList<>();
    private final List<PenTool> undone = new ArrayList<>();
    private PenTool current;
    private int painterType = TYPE_PEN;
    private int penColor = Color.WHITE;
    private int penSize = 30;
    private int eraserSize = 30;
    private PaintViewCallBack callBack;

    public PaintView(Context context, int width, int height) {
        super(context);
        // At least 1 pixel, since a bitmap cannot have a side of 0.
        canvasWidth = Math.max(1, width);
        canvasHeight = Math.max(1, height);
        strokeLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    }

    public void setCallBack(PaintViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    /**
     * TYPE_PEN or TYPE_ERASER for the next strokes.
     */
    public void setCurrentPainterType(int type) {
        painterType = type;
    }

    /**
     * The photo under the strokes, drawn at width x height.
     */
    public void setDrawBackgroundBitmap(Bitmap bitmap, int width, int height) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    /**
     * The background and the strokes at the canvas size.
     */
    public Bitmap getSnapShoot() {
        Bitmap result = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(result));
        return result;
    }

    /**
     * Removes every stroke; with clearHistory the redo history goes too.
     */
    public void clearAll(boolean clearHistory) {
        // Without clearHistory, strokes undone earlier can still be redone afterwards.
        if (clearHistory) {
            undone.clear();
        }
        strokes.clear();
        current = null;
        redrawLayer();
    }

    @Override
    public void undo() {
        if (canUndo()) {
            undone.add(strokes.remove(strokes.size() - 1));
            redrawLayer();
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            strokes.add(undone.remove(undone.size() - 1));
            redrawLayer();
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
        // Each axis scales separately, so the canvas is stretched when the view has another aspect
        // ratio; before layout a size of 0 uses 1.
        float scaleX = getWidth() == 0 ? 1 : canvasWidth / (float) getWidth();
        float scaleY = getHeight() == 0 ? 1 : canvasHeight / (float) getHeight();
        float x = event.getX() * scaleX;
        float y = event.getY() * scaleY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is built now, so type, colour and size stay fixed for the whole
                // stroke.
                current = new PenTool(newPaint());
                current.touchDown(x, y);
                if (callBack != null) {
                    callBack.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.touchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.touchUp(x, y);
                    // Only finished strokes enter the history, and a new one ends the redo
                    // history.
                    strokes.add(current);
                    undone.clear();
                    // Drawn into the layer once here; the layer is rebuilt from the list only on
                    // undo, redo or clear.
                    current.draw(new Canvas(strokeLayer));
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
        canvas.save();
        canvas.scale(getWidth() / (float) canvasWidth, getHeight() / (float) canvasHeight);
        drawContent(canvas);
        // A pen stroke in progress is drawn live on the view; an eraser stroke shows only after
        // the lift, when it is drawn into the layer.
        if (current != null && painterType == TYPE_PEN) {
            current.draw(canvas);
        }
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        // Order matters: colour first, then the photo stretched to the canvas rectangle, then the
        // stroke layer on top.
        canvas.drawColor(backgroundColor);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, canvasWidth, canvasHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        canvas.drawBitmap(strokeLayer, 0, 0, null);
    }

    private void redrawLayer() {
        // Emptied and replayed in order, so the layer looks as if only the kept strokes had ever
        // been drawn.
        strokeLayer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(strokeLayer);
        for (PenTool stroke : strokes) {
            stroke.draw(canvas);
        }
        invalidate();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Eraser paints use CLEAR, so they make layer pixels transparent; pen paints draw in the
        // pen colour.
        if (painterType == TYPE_ERASER) {
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(penSize);
            paint.setColor(penColor);
        }
        return paint;
    }
}
