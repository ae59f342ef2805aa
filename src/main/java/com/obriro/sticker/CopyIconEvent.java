package com.obriro.sticker;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Adds a copy of the selected picture sticker when the finger lifts from the icon: the same image,
 * size, turn and flips, a little below and to the right of the original. Text stickers are not
 * copied.
 */
public class CopyIconEvent implements StickerIconEvent {

    private final Activity activity;
    private final int maxWidth;
    private final int maxHeight;

    /**
     * maxWidth and maxHeight are the limits the copy is decoded and sized for, as for the original.
     */
    public CopyIconEvent(Activity activity, int maxWidth, int maxHeight) {
        this.activity = activity;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (!(stickerView.getCurrentSticker() instanceof BitmapSticker)) {
            return;
        }
        BitmapSticker original = (BitmapSticker) stickerView.getCurrentSticker();
        BitmapSticker copy = new BitmapSticker(activity, original.getResourceType(), original.getPath(),
                original.getDrawableResId(), maxWidth, maxHeight);
        // The copy keeps the original's transform, shifted by a tenth of its size so both show.
        Matrix matrix = new Matrix(original.getMatrix());
        matrix.postTranslate(copy.getWidth() / 10f, copy.getHeight() / 10f);
        copy.setMatrix(matrix);
        copy.setFlipHorizontal(original.isFlipHorizontal());
        copy.setFlipVertical(original.isFlipVertical());
        stickerView.addSticker(copy, StickerView.POSITION_AS_IS);
    }
}
