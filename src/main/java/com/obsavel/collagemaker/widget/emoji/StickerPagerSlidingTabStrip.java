package com.obsavel.collagemaker.widget.emoji;

/**
 * The sticker sheet's tab strip contract: a pager whose pages show icons in the tabs.
 */
public class StickerPagerSlidingTabStrip {

    public interface IconTabProvider {
        Object getPageIcon(int index);

        Object getPageIconPress(int index);

        int getPageIconResId(int index);
    }
}
