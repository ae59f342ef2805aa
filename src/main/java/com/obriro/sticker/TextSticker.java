/*
 * A text sticker sized from its TextPaint: the width is the widest line capped at maxTextWidth and
 * the height counts wrapped lines times the font spacing, each plus padding. Both sizes are cached
 * and measured again when the text differs from lastText or a dirty flag is set, which the setters
 * that change size raise. The StaticLayout is built in the constructor and again only in
 * rebuildLayout, and draw centres it vertically under the inherited matrix.
 */
package com.obriro.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;

import androidx.annotation.NonNull;

public class TextSticker extends Sticker {

    private int savedColor;

    public TextSticker setSkewX(float skewX) {
        widthDirty = true;
        heightDirty = true;
        mTextPaint.setTextSkewX(skewX);
        return this;
    }

    /**
     * Turns the paint into an outline and replaces its colour; call saveColor first so that
     * restoreColor can switch back to a filled paint with the old colour.
     */
    public TextSticker setStroke(float strokeWidth, int strokeColr) {
        widthDirty = true;
        heightDirty = true;
        mTextPaint.setStrokeWidth(strokeWidth);   //设置描边宽度
        mTextPaint.setStyle(Paint.Style.STROKE);   //对文字只描边
        mTextPaint.setColor(strokeColr);   //设置字为当前颜色
        return this;
    }

    /**
     * A later setTextColor also replaces this alpha with the new colour's alpha.
     */
    public TextSticker setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        widthDirty = true;
        heightDirty = true;
        mTextPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setShadow(boolean showShadow, int shadowColor) {
        widthDirty = true;
        heightDirty = true;
        shadowEnabled = showShadow;
        if (showShadow) {
            // The blur radius is fixed at 20 with no offset, so the shadow spreads evenly around
            // the glyphs.
            mTextPaint.setShadowLayer(20, 0, 0, shadowColor);
        } else {
            mTextPaint.clearShadowLayer();
        }
        return this;
    }

    public TextSticker setTextColor(int color) {
        mTextPaint.setColor(color);
        return this;
    }

    public void saveColor() {
        savedColor = mTextPaint.getColor();
    }

    public void restoreColor() {

        mTextPaint.setStyle(Paint.Style.FILL);  //取消描边
        mTextPaint.setColor(savedColor);
    }

    public int getTextColor() {
        return mTextPaint.getColor();
    }

    public TextSticker setBold(boolean bold) {
        widthDirty = true;
        heightDirty = true;
        mTextPaint.setFakeBoldText(bold);
        return this;
    }

    /**
     * The layout is otherwise fixed after construction, so changes to paint or width reach the
     * screen only after this call; null or empty text keeps the previous layout.
     */
    public TextSticker rebuildLayout() {
        if (text != null && text.length() > 0) {
            staticLayout = new StaticLayout(text, mTextPaint, getWidth(),
                    alignment, spacingMultiplier, spacingAdd, true
            );
        }
        return this;
    }

    public void setTag(int key, Object item) {
        // The array is made on the first setTag; until then getTag returns null for every key.
        if (tags == null) {
            tags = new SparseArray<>(2);
        }

        tags.put(key, item);
    }

    public Object getTag(int key) {
        if (tags != null) return tags.get(key);
        return null;
    }

    private SparseArray<Object> tags;
    private final Context context;
    private Rect mRealBounds;
    private String text;
    /**
     * Holds the text last measured; getWidth and getHeight both compare against it and update it.
     */
    private String lastText = "";
    private TextPaint mTextPaint;
    private StaticLayout staticLayout;
    private Layout.Alignment alignment;
    private float spacingMultiplier = 1;
    private float spacingAdd = 0;
    private float textSize = 25;
    private boolean shadowEnabled = false;

    private int maxTextWidth;

    private boolean widthDirty = true;
    private boolean heightDirty = true;

    private float minTextSize;
    private float largeTextSize;


    protected int getMaxSize() {
        return 16;
    }

    @Override
    public int getBorderWidth() {
        // Scales the cached textWidth by 12/25 in integer arithmetic, e.g. 250 gives 120; the
        // value is 0 until getWidth has run.
        return textWidth*12/25;
    }

    public Layout.Alignment getAlignment() {
        if (alignment == null) return Layout.Alignment.ALIGN_NORMAL;
        return alignment;
    }

    private float spToPx(float sp) {
        Resources r = context.getResources();
        // Multiplies by the font-scaled density, e.g. 25 sp at a scaled density of 3 is 75 px.
        float px = sp * r.getDisplayMetrics().scaledDensity;
        return px;
    }

    private int textWidth;
    private int textHeight;


    /**
     * text must not be null, since getWidth and getHeight call equals on it.
     */
    public TextSticker(@NonNull final Context context, String text, int maxTextWidth) {
        this.context = context;
        this.text = text;
        this.maxTextWidth = maxTextWidth;

        textSize = spToPx(25);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        minTextSize = spToPx(12);
        largeTextSize = spToPx(50);

        alignment = Layout.Alignment.ALIGN_NORMAL;

        // The size is set before getWidth runs below, so the first measurement uses 25 sp.
        mTextPaint.setTextSize(textSize);

        mTextPaint.setStyle(Paint.Style.FILL);

        // mRealBounds keeps the size measured here and is not changed later; draw compares the
        // current width against it.
        mRealBounds = new Rect(0, 0, getWidth(), getHeight());

        staticLayout = new StaticLayout(this.text, mTextPaint, mRealBounds.width(), alignment, spacingMultiplier, spacingAdd, true);
    }


    @Override
    public int getWidth() {
        if (!text.equals(lastText) || widthDirty) {
            lastText = text;
            widthDirty = false;
            // split without a limit drops trailing empty strings, so "ab\n" takes the single-line
            // branch.
            if (text.split("\n").length < 2) {
                if (mTextPaint.measureText(text) < maxTextWidth) {
                    // extra horizontal padding
                    textWidth = (int) mTextPaint.measureText(text) + 18;
                } else {
                    // For example, maxTextWidth 300 and a line measuring 450 gives 318.
                    textWidth = maxTextWidth + 18;
                }
            } else {
                String[] str = text.split("\n");
                textWidth = 0;
                // The widest line wins, with each line capped at maxTextWidth, e.g. lines of 120
                // and 450 with a cap of 300 give 300, then 318 with padding.
                for (int i = 0; i < str.length; i++) {
                    int temp;
                    if (mTextPaint.measureText(str[i]) < maxTextWidth) {
                        temp = (int) mTextPaint.measureText(str[i]);
                    } else {
                        temp = maxTextWidth;
                    }
                    if (temp > textWidth) {
                        textWidth = temp;
                    }
                }
                // extra horizontal padding
                textWidth += 18;
            }
            return textWidth;
        } else {
            return textWidth;
        }
    }

    @Override
    public int getHeight() {
        if (!text.equals(lastText) || heightDirty) {
            lastText = text;
            heightDirty = false;
            // split with a negative limit keeps trailing empty strings, so "ab\n" yields two
            // entries and each trailing line break counts as an empty line.
            String[] str = text.split("\n", -1);
            int lines =0;
            for (int i = 0; i < str.length; i++) {
                // A line wider than the cap counts as several wrapped lines, e.g. 650 at a cap of
                // 300 counts 3, while empty or short lines count 1. Four lines at a font spacing
                // of 30 then give a height of 136.
                int lineCount = (int) Math.ceil((mTextPaint.measureText(str[i]) / maxTextWidth));
                if(lineCount>1){
                    lines += lineCount;
                }else{
                   lines++;
                }
            }

            // extra vertical padding
            textHeight = (int) (lines * mTextPaint.getFontSpacing()) + 16;
            return textHeight;
        } else {
            return textHeight;
        }

    }


    public String getText() {
        return text;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);

        // While the width still matches the constructor's measurement, the layout starts at x 0
        // and is moved down to the middle; each half is truncated separately by integer division.
        if (mRealBounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - staticLayout.getHeight() / 2);
        } else {
            //显示居中
            canvas.translate(mRealBounds.left, mRealBounds.top + mRealBounds.height() / 2 - staticLayout.getHeight() / 2);
        }
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void release() {
        super.release();
    }

    public boolean isShadow() {
        return shadowEnabled;
    }

    /**
     * Reflects setAlpha as well as the alpha of any colour set later.
     */
    public int getAlpha() {
        return mTextPaint.getAlpha();
    }
}
