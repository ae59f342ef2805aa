/*
 * Enumerates five background modes, each constructed with a fixed integer code from 1 to 5 that is
 * held in a private field.
 */
package com.obsavel.collagemaker.util;

public enum  BackgroundMode {
    BG_COLOR_MODE(1),

    BG_CUSTOM_MODE(2),



    BG_GRADIENT_MODE(3),
    BG_FIGURE_MODE(4),

    BG_SERVER_PIC_MODE(5),

    ;

    private int value;
    private BackgroundMode(int value) {
        this.value = value;
    }



}
