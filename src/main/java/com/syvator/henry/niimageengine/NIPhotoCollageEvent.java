/*
 * Callbacks for collage selection changes, drawing start and end, image replacement, slot swaps
 * and failed commands.
 */
package com.syvator.henry.niimageengine;

public interface NIPhotoCollageEvent {
    /**
     * Gives both the previous and the new selection index.
     */
    public void SelectionChanged(int last_selection, int selection);
    public void DrawBegin();
    public void DrawEnd();
    public void ReplaceImage(int selection_slot);
    public void SwapCompleted(int slot_a, int slot_b);
    public void OperatorError(NIPhotoCollageCommand command, String error);
}
