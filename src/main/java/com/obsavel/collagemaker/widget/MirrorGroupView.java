/*
 * Shows a list of bitmaps as a grid of image tiles that the user pans by dragging, often with
 * neighbouring tiles moving in opposite directions, according to a numbered layout type. setData
 * takes the column count, sizing axis, rotation and optional cover from the type, computes the row
 * count, then builds one ImageView per bitmap. onSizeChanged and the size helper keep the laid-out
 * size and the pan limit canScrollDistance in step. onLayout puts children in equal grid cells,
 * and touch deltas go through translateChild, which checks isCanScroll before shifting the
 * children's scroll offsets. For types 21 to 26 the last bitmap becomes a cover drawn over the
 * tiles, and for 21 and 22 the tiles are drawn rotated between onDraw and dispatchDraw.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsavel.collagemaker.util.Logger;

import java.util.List;

public class MirrorGroupView extends RelativeLayout {
    private final String TAG = MirrorGroupView.class.getSimpleName();
    /**
     * The caller's own list; for types 21 to 26 its last element is removed from it to become the
     * cover.
     */
    private List<Bitmap> data;
    private int sortType;
    private int mirrorWidth;
    private int mirrorHeight;
    /**
     * Raw screen position of the previous touch event, reset on every move so each delta covers
     * one step.
     */
    private float startX = 0;
    private float startY = 0;
    /**
     * Number of rows, the bitmap count over columnCount rounded up.
     */
    private int lineCount;
    /**
     * Half of how far a tile's image overflows its grid cell along the panning axis; a child's
     * scroll offset may go this far either side of zero, and 0 or less turns panning off.
     */
    private double canScrollDistance = 0;
    /**
     * 图片列数
     */
    private int columnCount = 2;
    /**
     * 方向
     */
    private int constraintOrientation = 1;
    /**
     * 是否显示封面，使用最后一个图片作为封面
     */
    private boolean showCover = false;
    /**
     * 是否需要旋转画布
     */
    private boolean isRotateCanvas = false;

    /**
     * Cover taken from the end of the list; it is recycled when setData runs again.
     */
    private Bitmap coverBitmap;
    private Rect coverRect;

    public MirrorGroupView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing that flag lets onDraw apply the canvas
        // rotation before the children are drawn.
        setWillNotDraw(false);
    }

    public MirrorGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MirrorGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public MirrorGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
    }

    public void setData(List<Bitmap> files, int type) {
        data = files;
        sortType = type;
        // These are the sizes from the last measure pass. Before the first pass they are 0, and
        // onSizeChanged takes the laid-out sizes once they are known.
        mirrorWidth = getMeasuredWidth();
        mirrorHeight = getMeasuredHeight();
        // The previous cover is recycled before initBySortType may take a new one, so that bitmap
        // must not be used elsewhere afterwards.
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        // Must run before addView: it sets columnCount, lineCount and constraintOrientation and
        // may shrink data by the cover, and the tile sizes depend on all of these.
        initBySortType(type);
        if (showCover) {
            // Square of side mirrorWidth from the top-left corner; because onMeasure uses the
            // width spec for the height too, this normally covers the whole view.
            coverRect = new Rect(0, 0, mirrorWidth, mirrorWidth);

        }
        addView();
        Logger.logError(TAG, "width:" + mirrorWidth + "height:" + mirrorHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mirrorWidth = w;
        mirrorHeight = h;
        if (showCover) {
            coverRect = new Rect(0, 0, mirrorWidth, mirrorWidth);
        }
        if (data != null && data.size() > 0) {
            // Called only to recompute canScrollDistance for the new size; the returned tile size
            // is dropped, so existing children keep their earlier layout params.
            getRealImageWidthAndHeight(data.get(0), constraintOrientation);
        }
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Rebuilds all children in list order, so child index i is data index i and grid cell i in
     * layoutView.
     */
    private void addView() {

        if (data != null && data.size() > 0) {
            removeAllViews();
            Bitmap bitmap = data.get(0);
            // Every tile gets the size derived from the first bitmap, so the pan limit follows the
            // first bitmap's aspect ratio only.
            int[] size = getRealImageWidthAndHeight(bitmap, constraintOrientation);
            int with = size[0];
            int height = size[1];
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    bitmap = data.get(i);
                }
                ImageView iv = new ImageView(getContext());
                // Type 0 fits the whole image inside its tile; every other type crops to fill it.
                if (sortType == 0) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                iv.setImageBitmap(bitmap);
                LayoutParams params = new LayoutParams(with, height);
                iv.setLayoutParams(params);
                addView(iv);
            }
        }
    }

    /**
     * Returns {width, height} for a tile whose one side matches a grid cell and whose other side
     * keeps the bitmap's aspect ratio, and stores the pan limit as a side effect. Example,
     * orientation 1, a 1000 by 1000 view, one row, two columns, a 1200 by 800 bitmap: height 1000,
     * width 1000*1200/800 = 1500, cell width 500, so canScrollDistance is (1500 - 500) / 2 = 500.
     */
    private int[] getRealImageWidthAndHeight(Bitmap bitmap, int constraintOrientation) {

        int[] t = new int[2];
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        switch (constraintOrientation) {
            case 1:

                int height = mirrorHeight / lineCount;
                int width = height * bitmapWidth / bitmapHeight;
                t[0] = width;
                t[1] = height;
                // Dividing by a double keeps the fractional cell width; a result of 0 or less
                // means the image is no wider than its cell.
                canScrollDistance = (width - mirrorWidth / Double.parseDouble(columnCount + "")) / 2;
                break;
            case 2:
                // Orientation 2 is the transpose: width fixed to a column, height from the aspect
                // ratio, and the limit measured vertically.
                width = mirrorWidth / columnCount;
                height = width * bitmapHeight / bitmapWidth;
                t[0] = width;
                t[1] = height;
                canScrollDistance = (height - mirrorHeight / Double.parseDouble(lineCount + "")) / 2;
                break;
        }
        return t;
    }

    /**
     * Types outside 0 to 26 keep whatever columnCount and orientation were set before.
     */
    private void initBySortType(int type) {
        switch (type) {
            case 0:

                columnCount = 1;
                constraintOrientation = 1;
                isRotateCanvas = false;
                break;
            case 1:
            case 2:
            case 3:
            case 4:

                columnCount = 2;
                constraintOrientation = 1;
                isRotateCanvas = false;
                break;
            case 5:
            case 6:
            case 7:
            case 8:

                columnCount = 1;
                constraintOrientation = 2;
                isRotateCanvas = false;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:

                columnCount = 3;
                constraintOrientation = 1;
                isRotateCanvas = false;
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:

                columnCount = 2;
                constraintOrientation = 2;
                isRotateCanvas = false;
                break;
            case 21:
            case 22:

                showCover = true;
                isRotateCanvas = true;

                columnCount = 2;
                constraintOrientation = 1;
                // Requires a non-empty list; lineCount below and the tiles then count only the
                // remaining images.
                coverBitmap = data.remove(data.size() - 1);
                break;
            //这种模板不做旋转
            case 23:
            case 24:
            case 25:
            case 26:

                showCover = true;
                isRotateCanvas = false;

                columnCount = 2;
                constraintOrientation = 1;
                coverBitmap = data.remove(data.size() - 1);
                break;
            default:
                break;

        }
        // Ceiling of count over columns: 3 images in 2 columns give 1 + 1 = 2 rows; an empty list
        // gives 0.
        lineCount = data.size() / columnCount + (data.size() % columnCount != 0 ? 1 : 0);
    }

    /**
     * 判断是否可以滚动，在极限位置时不可以滚动
     *
     * @param scrollDistance 想要滚动的距离
     * @param scrollValue    当前滚动值
     * @return 是否可以滚动
     */
    private boolean isCanScroll(int scrollDistance, int scrollValue) {
        if (canScrollDistance <= 0) {
            return false;
        }
        // A positive distance drives the offset more negative, since callers scroll by the negated
        // distance. A step is refused only when it heads away from zero on the offset's current
        // side and would pass the limit, and it is refused whole rather than clamped; e.g. limit
        // 500, offset -450: distance 60 gives 510 and is refused, distance -60 heads back and is
        // allowed.
        boolean b = scrollDistance >= 0;
        if (scrollValue <= 0) {
            return !(Math.abs(scrollValue) + Math.abs(scrollDistance) > canScrollDistance && b);
        } else {
            return !(Math.abs(scrollValue) + Math.abs(scrollDistance) > canScrollDistance && !b);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed by index, so a GONE child does not shift the others' cells.
            layoutView(child, i);
        }
    }

    private void layoutView(View child, int i) {

        int rLeft, rTop, rRight, rBottom;
        // Row-major order: index 3 with 2 columns is row 1, column 1, so its left edge is one cell
        // width in.
        int r = i / columnCount;
        int c = i - r * columnCount;
        rLeft = (mirrorWidth / columnCount) * c;
        rRight = rLeft + (mirrorWidth / columnCount);
        rTop = (mirrorHeight / lineCount) * r;
        rBottom = rTop + (mirrorHeight / lineCount);
        // Each child gets exactly one grid cell, whatever size its layout params asked for.
        child.layout(rLeft, rTop, rRight, rBottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Claims every gesture, so children never see touches and all drags reach onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                float curX = event.getRawX();
                float curY = event.getRawY();
                // The int cast truncates each step, and since the start is reset below, the
                // fractions are not carried over.
                int uX = (int) (curX - startX);
                int uY = (int) (curY - startY);
                translateChild(uX, uY);
                startX = curX;
                startY = curY;
                break;
        }
        return true;
    }

    /**
     * Each branch acts only when the child count matches its layout, and type 0 or any unlisted
     * type does not pan. Only the first child's offset is checked against the limit; the others
     * move by the same amount, with the sign flipped for mirrored tiles.
     */
    private void translateChild(int uX, int uY) {
        int childCount = getChildCount();
        switch (sortType) {
            case 1:
            case 2:
            case 3:
            case 4:

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                if (childCount == 2) {
                    View v0 = getChildAt(0);
                    View v1 = getChildAt(1);
                    if (isCanScroll(uX, v0.getScrollX())) {
                        // The two tiles move in opposite directions, so they pan as mirror images.
                        v0.scrollBy(-uX, 0);
                        v1.scrollBy(uX, 0);
                    }
                }
                break;

            //垂直二图
            case 5:
            case 6:
            case 7:
            case 8:

                if (childCount == 2) {
                    View v0 = getChildAt(0);
                    View v1 = getChildAt(1);
                    if (isCanScroll(-uY, v0.getScrollY())) {
                        // Vertical counterpart: dragging down raises the first tile's scrollY and
                        // lowers the second's.
                        v0.scrollBy(0, uY);
                        v1.scrollBy(0, -uY);
                    }
                }
                break;

            case 9:
                if (childCount == 3) {
                    View v0 = getChildAt(0);
                    View v1 = getChildAt(1);
                    View v2 = getChildAt(2);
                    if (isCanScroll(uX, v0.getScrollX())) {
                        // All three tiles pan together in the same direction.
                        v0.scrollBy(-uX, 0);
                        v1.scrollBy(-uX, 0);
                        v2.scrollBy(-uX, 0);
                    }
                }
                break;

            case 10:
            case 12:
            case 13:
                if (childCount == 3) {
                    View v0 = getChildAt(0);
                    View v1 = getChildAt(1);
                    View v2 = getChildAt(2);

                    if (isCanScroll(uX, v0.getScrollX())) {
                        v0.scrollBy(-uX, 0);
                        // Only the middle tile moves against the others.
                        v1.scrollBy(uX, 0);
                        v2.scrollBy(-uX, 0);
                    }
                }
                break;

            case 11:
                if (childCount == 3) {
                    View v0 = getChildAt(0);
                    View v1 = getChildAt(1);
                    View v2 = getChildAt(2);
                    if (isCanScroll(uX, v0.getScrollX())) {
                        v0.scrollBy(-uX, 0);
                        v1.scrollBy(-uX, 0);
                        // Only the last tile moves against the first two.
                        v2.scrollBy(uX, 0);
                    }
                }
                break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:

                if (childCount == 4) {
                    View v0 = getChildAt(0);
                    View v1 = getChildAt(1);
                    View v2 = getChildAt(2);
                    View v3 = getChildAt(3);

                    if (isCanScroll(-uY, v0.getScrollY())) {
                        // The top row moves one way and the bottom row the other.
                        v0.scrollBy(0, uY);
                        v1.scrollBy(0, uY);
                        v2.scrollBy(0, -uY);
                        v3.scrollBy(0, -uY);
                    }
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn under the rotation from onDraw, which View runs before dispatchDraw.
        super.dispatchDraw(canvas);

        if (isRotateCanvas) {
            // Undoes the onDraw save so the cover is drawn unrotated; the save-count guard avoids
            // restoring when nothing was saved.
            if (canvas.getSaveCount() > 1) {
                canvas.restore();
            }
        }

        if (showCover) {
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                // A null source rect draws the whole bitmap stretched to coverRect.
                canvas.drawBitmap(coverBitmap, null, coverRect, null);
            }
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRotateCanvas) {
            canvas.save();
            // Tilts everything drawn afterwards 15 degrees counterclockwise around the point at
            // half the width on both axes, the centre when the view is square; the state stays
            // saved until dispatchDraw restores it.
            canvas.rotate(-15, mirrorWidth / 2f, mirrorWidth / 2f);
        }

    }

    /**
     * Keeps mirrorHeight normally equal to mirrorWidth, which the cover rect and rotation pivot
     * rely on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度与宽度使用同一个测量规格
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }
}
