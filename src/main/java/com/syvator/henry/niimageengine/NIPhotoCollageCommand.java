/*
 * Commands on collage slots, as reported through OperatorError.
 */
package com.syvator.henry.niimageengine;

public enum NIPhotoCollageCommand
{
    Rotate90,
    Swap,
    FlipVertical,
    FlipHorizontal,
}
