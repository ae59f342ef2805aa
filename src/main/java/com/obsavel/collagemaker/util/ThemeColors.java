/*
 * Fixed, fully opaque colors packed as ARGB ints by Color.argb, for use wherever a color int is
 * expected.
 */
package com.obsavel.collagemaker.util;

import android.graphics.Color;

public class ThemeColors {

    public static final int colorTealAccent = Color.argb(0xFF, 0x2C, 0x98, 0x8C);

    public static final int colorGray = Color.argb(0xFF, 0x7F, 0x7F, 0x7F);

    public static final int colorWhite = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);

    public static final int colorBrown = Color.argb(0xFF, 0x70, 0x65, 0x59);

    public static final int colorDarkGray = Color.argb(0xFF, 0x28, 0x24, 0x25);

    public static final int colorLightGray = Color.argb(0xFF, 0xe2, 0xe2, 0xe2);

    public static final int colorOrangeRed = Color.argb(0xFF, 0xdb, 0x58, 0x32);

    public static final int colorGreen = Color.argb(0xFF, 0x81, 0xb8, 0x45);

    /**
     * The nested Palette class holds one more opaque color of the same kind.
     */
    public static final class Palette {

        public static final int colorCream = Color.argb(0xFF, 0xFF, 0xFB, 0xE0);
    }
}
