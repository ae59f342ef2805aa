package com.obsavel.collagemaker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.google.android.material.tabs.TabLayout;
import com.obriro.sticker.StickerView;
import com.obriro.sticker.TextSticker;
import com.obsavel.collagemaker.mvp.ui.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The text tool: typed text on the photo, its colour and font, through to the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolsTest extends EditToolsSupport {

    @Override
    boolean usesMaterials() {
        return false;
    }

    @Test
    public void typedTextInAColourAndFontIsInTheSavedPicture() throws Exception {
        EditActivity activity = open(path);
        tool(activity, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // empty text is refused and the dialog stays open
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("HELLO WORLD");
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        frames(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_panel_text).getVisibility());
        StickerView stickers = activity.findViewById(R.id.rl_edit_stickerView);
        TextSticker text = (TextSticker) stickers.getCurrentSticker();
        assertEquals("HELLO WORLD", text.getText());

        // a colour, then a font from the colour tab's lists
        RecyclerView colors = activity.findViewById(R.id.rl_panel_text_color_color);
        clickItem(activity, colors, 3);
        int chosen = activity.getResources().getColor(R.color.text_set_color_4);
        assertEquals(chosen, text.getTextColor());
        RecyclerView fonts = activity.findViewById(R.id.rl_panel_text_color_font);
        assertTrue(fonts.getAdapter().getItemCount() >= 2);
        clickItem(activity, fonts, 1);

        // the set tab: bold, and the opacity bar half way and back to full
        ((TabLayout) activity.findViewById(R.id.tl_panel_text_tab)).getTabAt(1).select();
        frames(activity);
        assertTrue(activity.findViewById(R.id.ib_panel_text_set_bold).getHeight() > 0);
        activity.findViewById(R.id.ib_panel_text_set_bold).performClick();
        assertTrue(activity.findViewById(R.id.ib_panel_text_set_bold).isSelected());
        SeekBar opacity = activity.findViewById(R.id.sb_text_set_opacity);
        // dragged as a user does: a change made by the code alone leaves the text as it is
        float left = opacity.getPaddingLeft(), right = opacity.getWidth() - opacity.getPaddingRight();
        float y = opacity.getHeight() / 2f;
        drag(opacity, left, y, (left + right) / 2, y);
        assertEquals(127, text.getAlpha());
        drag(opacity, (left + right) / 2, y, right, y);
        assertEquals(255, text.getAlpha());

        activity.findViewById(R.id.iv_panel_text_done).performClick();
        frames(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_panel_text).getVisibility());

        Bitmap saved = save(activity);
        Bitmap scaled = atPhotoSize(saved);
        assertTrue("the text changed the picture", changedPixels(photo, scaled) > 100);
        // the saved file is a JPEG, so the thin glyphs lose their hue; a new text is white, the
        // chosen colour dark, so the text pixels are no brighter than the photo's red and blue
        assertTrue("the text is dark, as the chosen colour", meanBrightness(photo, scaled) < 300);
    }

    /**
     * The mean of r + g + b over the pixels that differ between the two pictures, in the band of
     * rows the new text is centred on (below the photo's checkerboard).
     */
    static long meanBrightness(Bitmap before, Bitmap after) {
        long sum = 0;
        int count = 0;
        for (int y = 125; y < 185; y++) {
            for (int x = 0; x < before.getWidth(); x++) {
                int p = before.getPixel(x, y);
                int q = after.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 60) {
                    sum += Color.red(q) + Color.green(q) + Color.blue(q);
                    count++;
                }
            }
        }
        return count == 0 ? 255 : sum / count;
    }
}
