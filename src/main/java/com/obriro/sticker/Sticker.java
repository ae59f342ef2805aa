/*
 * Base for canvas items that holds a transform matrix, flip flags, an offset and an editable flag;
 * subclasses supply the size and the drawing. Helpers read scale and rotation back out of the
 * matrix and map the centre and corners from local to transformed space. They also hit-test a
 * point by un-rotating both the point and the corners. Scratch arrays are reused between calls on
 * one instance.
 */
package com.obriro.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public abstract class Sticker {

    /**
     * Copies all nine values into the shared MATRIX_VALUES buffer and returns one; the next call
     * overwrites the buffer.
     */
    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(MATRIX_VALUES);
        return MATRIX_VALUES[valueIndex];
    }

    /**
     * Gives the length of the first column, so rotation does not change it: scale 2 rotated 90
     * degrees gives MSCALE_X 0 and MSKEW_Y 2, hence 2.
     */
    public float getScaleX(Matrix matrix) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2)
                + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }
    public float getRotationFromMatrix(Matrix matrix) {
        // For setRotate(30), MSCALE_X is cos 30 and MSKEW_X is -sin 30, so atan2 gives -30 and the
        // negation returns 30.
        return (float) -Math.toDegrees(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    /**
     * Rotation in degrees.
     */
    public float getRotation() {
        return getRotationFromMatrix(transform);
    }

    private final float[] MATRIX_VALUES = new float[9];

    /**
     * These scratch buffers are reused by contains so no arrays are allocated on each touch test.
     */
    private final float[] mappedPoints = new float[2 * 4];
    private final float[] point = new float[2];
    private final float[] unrotatedWrapperCorner = new float[8];
    private final float[] mappedBounds = new float[8];
    private final RectF trappedRect = new RectF();

    private final Matrix transform = new Matrix();
    private boolean flipHorizontal;
    private boolean flipVertical;
    private boolean editable = true;
    private int offsetX = 0;
    private int offsetY = 0;

    public Sticker setMatrix(Matrix matrix){
        // Copies the values in, so later changes to the argument do not reach the sticker, while
        // getMatrix hands out the live instance.
        transform.set(matrix);
        return this;
    }

    public Sticker setFlipHorizontal(boolean isffp){
        flipHorizontal = isffp;
        return  this;
    }

    public boolean isFlipHorizontal(){
        return flipHorizontal;
    }

    public boolean isFlipVertical(){
        return flipVertical;
    }

    public Sticker setFlipVertical(boolean isfvt){
        flipVertical = isfvt;
        return  this;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    protected abstract int getMaxSize();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract int getBorderWidth();

    public abstract void draw(@NonNull Canvas canvas);

    public void release() {}

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Matrix getMatrix() {
        return transform;
    }

    public void getCenter(PointF pointF) {

        // The centre is in the sticker's own, untransformed coordinates.
        pointF.set(getWidth()*1f/2,getHeight()*1f/2);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Both arrays need at least two elements; afterwards pointF holds the transformed centre.
     */
    public void mapCenterPoint(PointF pointF, float[] mappedPoint, float[] point) {
        getCenter(pointF);
        point[0] = pointF.x;
        point[1] = pointF.y;
        mapPoints(mappedPoint, point);
        pointF.set(mappedPoint[0], mappedPoint[1]);
    }

    /**
     * Fills eight floats as the visual top-left, top-right, bottom-left and bottom-right corners;
     * each flip swaps which local corner lands in each slot, mirroring across that axis.
     */
    public void getBoundPoints(float[] points) {
        if (!flipHorizontal) {
            if (!flipVertical) {
                points[0] = 0;
                points[1] = 0;
                points[2] = getWidth();
                points[3] = 0;
                points[4] = 0;
                points[5] = getHeight();
                points[6] = getWidth();
                points[7] = getHeight();
            } else {
                points[0] = 0;
                points[1] = getHeight();
                points[2] = getWidth();
                points[3] = getHeight();
                points[4] = 0;
                points[5] = 0;
                points[6] = getWidth();
                points[7] = 0;
            }
        } else {
            if (!flipVertical) {
                points[0] = getWidth();
                points[1] = 0;
                points[2] = 0;
                points[3] = 0;
                points[4] = getWidth();
                points[5] = getHeight();
                points[6] = 0;
                points[7] = getHeight();
            } else {
                points[0] = getWidth();
                points[1] = getHeight();
                points[2] = 0;
                points[3] = getHeight();
                points[4] = getWidth();
                points[5] = 0;
                points[6] = 0;
                points[7] = 0;
            }
        }
    }

    public void mapPoints(@NonNull float[] dst, @NonNull float[] src) {
        transform.mapPoints(dst, src);
    }

    /**
     * Rotating both the transformed corners and the point by the same negative angle about the
     * origin makes the sticker an axis-aligned box, so a plain rectangle test decides the hit;
     * this.point is overwritten.
     */
    public boolean contains(float[] point) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getRotation());

        getBoundPoints(unrotatedWrapperCorner);
        mapPoints(mappedBounds, unrotatedWrapperCorner);
        tempMatrix.mapPoints(mappedPoints, mappedBounds);
        tempMatrix.mapPoints(this.point, point);

        GeometryUtils.trapToRect(trappedRect, mappedPoints);
        return trappedRect.contains(this.point[0], this.point[1]);
    }

    public void rotateTo(int angle)
    {
        // Replaces the whole transform, dropping earlier translation and scale; the pivot uses
        // integer division, e.g. width 271 pivots at 135.
        transform.setRotate(angle, getWidth() / 2, getHeight() / 2);
    }

}
