package com.syvator.henry.niimageengine;

/**
 * Gestures on the collage cells. index is the touched cell; isClickSameIndex is true when it is
 * the cell that was already selected.
 */
public interface UserGesture {
    public void onSingleTap(boolean isClickSameIndex, int index);
    public void onDoubleTap(boolean isClickSameIndex, int index);
    public void onScroll(int index);
}
