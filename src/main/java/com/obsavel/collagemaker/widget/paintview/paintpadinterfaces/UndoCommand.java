/*
 * Contract for an undo/redo step, with queries reporting whether each direction is currently
 * possible.
 */
package com.obsavel.collagemaker.widget.paintview.paintpadinterfaces;

public interface UndoCommand{
	public void undo();
	public void redo();
	public boolean canUndo();
	public boolean canRedo();
}
