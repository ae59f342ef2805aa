/*
 * Holds the current text-sticker style choices as one Serializable object: color and font list
 * positions, font file name, bold, skew, shadow and alpha. Callers read and change it through the
 * setters and return it to its defaults with resetStatus.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.collagemaker.mvp.ui.fragment.PanelTextColorFragment;

import java.io.Serializable;

public class TextStickerStatus implements Serializable {
    private int textColorPosition = 0;
    private int textFontPosition = 0;
    /**
     * The default font name is fetched from PanelTextColorFragment at construction, so each new
     * instance, and each reset, takes whatever that method returns at that moment.
     */
    private String textFontName = PanelTextColorFragment.getDefaultFontFile();
    private boolean textBoldSelected = false;
    private boolean textSkewSelected = false;
    private boolean textShadowSelected = false;
    /**
     * Alpha uses the 0 to 255 range, where 255 is fully opaque; setTextAlpha does not clamp, so
     * out-of-range values pass through unchanged.
     */
    private int textAlpha = 255;

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColorPosition() {
        return textColorPosition;
    }

    public String getTextFontName() {
        return textFontName;
    }

    public int getTextFontPosition() {
        return textFontPosition;
    }

    public boolean isTextBoldSelected() {
        return textBoldSelected;
    }

    public boolean isTextShadowSelected() {
        return textShadowSelected;
    }

    public boolean isTextSkewSelected() {
        return textSkewSelected;
    }

    /**
     * Restores exactly the field initialiser values; a new field must be added both here and at
     * its declaration, or a reset sticker will keep stale state.
     */
    public void resetStatus() {
        textColorPosition = 0;
        textFontPosition = 0;
        textFontName = PanelTextColorFragment.getDefaultFontFile();
        textBoldSelected = false;
        textSkewSelected = false;
        textShadowSelected = false;
        textAlpha = 255;
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
    }

    public void setTextBoldSelected(boolean textBoldSelected) {
        this.textBoldSelected = textBoldSelected;
    }

    public void setTextColorPosition(int textColorPosition) {
        this.textColorPosition = textColorPosition;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public void setTextFontPosition(int textFontPosition) {
        this.textFontPosition = textFontPosition;
    }

    public void setTextShadowSelected(boolean textShadowSelected) {
        this.textShadowSelected = textShadowSelected;
    }

    public void setTextSkewSelected(boolean textSkewSelected) {
        this.textSkewSelected = textSkewSelected;
    }

}
