package com.obriro.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that draws stickers over its children and lets a finger edit them: a drag moves the
 * touched sticker, two fingers scale and turn it, and the icons on the corners of the selected one
 * run their events (delete, flip, zoom, rotate, copy).
 */
public class StickerView extends FrameLayout {

    /**
     * How many picture stickers the canvas is set up for; BitmapSticker shares the decoding memory
     * among them.
     */
    public static int stickerCount = 1;

    /** addSticker keeps the sticker's own transform. */
    static final int POSITION_AS_IS = 0;
    /** addSticker centres the sticker in the view. */
    private static final int POSITION_CENTER = 1;
    /** addSticker centres the sticker on its offset (Sticker.setOffset), in view coordinates. */
    private static final int POSITION_OFFSET = 32;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGERS = 2;
    private static final int MODE_ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> drawableIcons = new ArrayList<>();
    private final List<StickerIcon> textIcons = new ArrayList<>();

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final float[] boundPoints = new float[8];
    private final float[] mappedPoints = new float[8];
    private final float[] point = new float[2];
    private final float[] mappedPoint = new float[2];
    private final PointF midPoint = new PointF();
    private final PointF center = new PointF();
    private final int touchSlop;

    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private long lastClickTime;
    private Sticker lastClickedSticker;

    private boolean locked;
    private boolean constrained;
    private boolean showBorder = true;
    private boolean singleStickerMode;
    private int screenWidth;
    private int screenHeight;

    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Called back as the user edits the stickers; every method runs on the main thread.
     */
    public interface OnStickerOperationListener {
        /** A touch landed on no sticker, so none is selected now. */
        void onNoStickerSelected();

        void onStickerAdded(Sticker sticker);

        /** A tap (down and up without moving) on a sticker. */
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        /** Each move of a drag. */
        void onStickerMoved(Sticker sticker);

        /** A second tap on the same sticker within the double-tap time. */
        void onDoubleTapped(Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    // ---- stickers ----

    /**
     * Adds the sticker at the centre of the view and selects it.
     */
    public void addSticker(Sticker sticker) {
        addSticker(sticker, POSITION_CENTER);
    }

    /**
     * Adds the sticker on top of the others and selects it. position is POSITION_CENTER,
     * POSITION_OFFSET (centre on the sticker's offset) or POSITION_AS_IS.
     */
    public void addSticker(Sticker sticker, int position) {
        if (position == POSITION_CENTER || position == POSITION_OFFSET) {
            float targetX;
            float targetY;
            if (position == POSITION_OFFSET) {
                targetX = sticker.getOffsetX();
                targetY = sticker.getOffsetY();
            } else {
                // Before layout the view has no size yet; the screen size stands in for it.
                targetX = (getWidth() > 0 ? getWidth() : screenWidth) / 2f;
                targetY = (getHeight() > 0 ? getHeight() : screenHeight) / 2f;
            }
            sticker.mapCenterPoint(center, mappedPoint, point);
            sticker.getMatrix().postTranslate(targetX - center.x, targetY - center.y);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Removes the sticker; the listener hears of it. Returns false when the view does not hold it.
     */
    public boolean removeSticker(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    boolean removeCurrentSticker() {
        return handlingSticker != null && removeSticker(handlingSticker);
    }

    /**
     * Removes and releases every sticker, without telling the listener.
     */
    public void removeAllStickers() {
        for (Sticker sticker : stickers) {
            sticker.release();
        }
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Counts the stickers of one kind, told by Sticker.getMaxSize: 256 for picture files, 4096 for
     * drawables, 16 for text.
     */
    public int countStickersOfType(int type) {
        int count = 0;
        for (Sticker sticker : stickers) {
            if (sticker.getMaxSize() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * No sticker is selected afterwards, so no frame or icon is drawn.
     */
    public void deselectSticker() {
        handlingSticker = null;
        invalidate();
    }

    /**
     * Gives up the selection, as when the panel that edits the selected sticker closes.
     */
    public void resetFocus() {
        deselectSticker();
    }

    /**
     * Mirrors the selected sticker left to right in its own frame.
     */
    void flipCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        handlingSticker.getMatrix().preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        handlingSticker.setFlipHorizontal(!handlingSticker.isFlipHorizontal());
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }

    /**
     * For an icon drag: turns the selected sticker about its centre by the angle the finger swept
     * since it went down and, with scale, scales it by the ratio of the finger's distances from the
     * centre.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event, boolean scale) {
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float newRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        moveMatrix.set(downMatrix);
        if (scale) {
            moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        }
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    void notifyZoomFinished() {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(handlingSticker);
        }
    }

    // ---- settings ----

    /**
     * A locked view draws no frame or icons and leaves touches to the views below it.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * A constrained view keeps the centre of a dragged sticker inside its bounds.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * The size that stands in for the view's own before it is laid out.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Icons shown on a selected picture sticker.
     */
    public void setDrawableStickerIcons(List<StickerIcon> icons) {
        drawableIcons.clear();
        drawableIcons.addAll(icons);
        invalidate();
    }

    /**
     * Icons shown on a selected text sticker.
     */
    public void setTextStickerIcons(List<StickerIcon> icons) {
        textIcons.clear();
        textIcons.addAll(icons);
        invalidate();
    }

    /**
     * With a single sticker left, its delete icon is neither shown nor hit, so the canvas keeps one.
     */
    public void setSingleStickerMode() {
        singleStickerMode = true;
        invalidate();
    }

    /**
     * With several stickers every icon works, delete included.
     */
    public void setMultiStickerMode() {
        singleStickerMode = false;
        invalidate();
    }

    /**
     * The number of picture stickers about to be added; at least 1.
     */
    public void setStickerSize(int count) {
        stickerCount = Math.max(count, 1);
    }

    /**
     * Draws the stickers again.
     */
    public void refreshStickers() {
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        getMappedCorners(handlingSticker, mappedPoints);
        if (showBorder) {
            float x1 = mappedPoints[0], y1 = mappedPoints[1], x2 = mappedPoints[2], y2 = mappedPoints[3];
            float x3 = mappedPoints[4], y3 = mappedPoints[5], x4 = mappedPoints[6], y4 = mappedPoints[7];
            canvas.drawLine(x1, y1, x2, y2, borderPaint);
            canvas.drawLine(x1, y1, x3, y3, borderPaint);
            canvas.drawLine(x2, y2, x4, y4, borderPaint);
            canvas.drawLine(x4, y4, x3, y3, borderPaint);
        }
        for (StickerIcon icon : activeIcons(handlingSticker)) {
            placeIcon(icon, mappedPoints);
            icon.draw(canvas);
        }
    }

    private void getMappedCorners(Sticker sticker, float[] dst) {
        sticker.getBoundPoints(boundPoints);
        sticker.mapPoints(dst, boundPoints);
    }

    private void placeIcon(StickerIcon icon, float[] corners) {
        int corner = Math.max(0, Math.min(3, icon.getPosition()));
        icon.setCenter(corners[corner * 2], corners[corner * 2 + 1]);
    }

    /**
     * The icons of the sticker's kind, less delete in single-sticker mode.
     */
    private List<StickerIcon> activeIcons(Sticker sticker) {
        List<StickerIcon> icons = new ArrayList<>();
        for (StickerIcon icon : sticker instanceof TextSticker ? textIcons : drawableIcons) {
            if (singleStickerMode && icon.getIconEvent() instanceof DeleteIconEvent) {
                continue;
            }
            icons.add(icon);
        }
        return icons;
    }

    // ---- touches ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findTouchedIcon(ev.getX(), ev.getY()) != null || findStickerAt(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && mode != MODE_ICON && event.getPointerCount() >= 2) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = MODE_ZOOM_WITH_TWO_FINGERS;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM_WITH_TWO_FINGERS) {
                    notifyZoomFinished();
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        return true;
    }

    /**
     * Returns false when the touch hits neither an icon of the selected sticker nor a sticker; the
     * selection is then dropped.
     */
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        currentIcon = findTouchedIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
            downMatrix.set(handlingSticker.getMatrix());
            handlingSticker.mapCenterPoint(midPoint, mappedPoint, point);
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            currentIcon.onActionDown(this, event);
            return true;
        }
        handlingSticker = findStickerAt(downX, downY);
        if (handlingSticker == null) {
            mode = MODE_NONE;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onNoStickerSelected();
            }
            invalidate();
            return false;
        }
        mode = MODE_DRAG;
        // The touched sticker comes to the top.
        stickers.remove(handlingSticker);
        stickers.add(handlingSticker);
        downMatrix.set(handlingSticker.getMatrix());
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(handlingSticker);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (mode) {
            case MODE_DRAG:
                moveMatrix.set(downMatrix);
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.setMatrix(moveMatrix);
                if (constrained) {
                    constrainSticker(handlingSticker);
                }
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerMoved(handlingSticker);
                }
                break;
            case MODE_ZOOM_WITH_TWO_FINGERS:
                if (event.getPointerCount() < 2 || oldDistance == 0) {
                    break;
                }
                float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                float newRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                moveMatrix.set(downMatrix);
                moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                handlingSticker.setMatrix(moveMatrix);
                break;
            case MODE_ICON:
                if (currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                }
                break;
        }
    }

    private void onTouchUp(MotionEvent event) {
        long now = event.getEventTime();
        if (mode == MODE_ICON && currentIcon != null && handlingSticker != null) {
            currentIcon.onActionUp(this, event);
        } else if (mode == MODE_DRAG && handlingSticker != null) {
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(handlingSticker);
                    if (lastClickedSticker == handlingSticker
                            && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        onStickerOperationListener.onDoubleTapped(handlingSticker);
                    }
                }
                lastClickTime = now;
                lastClickedSticker = handlingSticker;
            } else if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            }
        }
        mode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /**
     * Moves the sticker back so that its centre lies inside the view.
     */
    private void constrainSticker(Sticker sticker) {
        sticker.mapCenterPoint(center, mappedPoint, point);
        float dx = 0;
        float dy = 0;
        if (center.x < 0) {
            dx = -center.x;
        } else if (center.x > getWidth()) {
            dx = getWidth() - center.x;
        }
        if (center.y < 0) {
            dy = -center.y;
        } else if (center.y > getHeight()) {
            dy = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private StickerIcon findTouchedIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        getMappedCorners(handlingSticker, mappedPoints);
        for (StickerIcon icon : activeIcons(handlingSticker)) {
            placeIcon(icon, mappedPoints);
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost editable sticker under the point, or null.
     */
    private Sticker findStickerAt(float x, float y) {
        float[] touch = {x, y};
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isEditable() && sticker.contains(touch)) {
                return sticker;
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
