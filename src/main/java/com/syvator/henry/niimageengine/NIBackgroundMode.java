package com.syvator.henry.niimageengine;

/**
 * Ways the background is filled: an image, a single color or a blurred image.
 */
public enum NIBackgroundMode
{
    Image,
    SolidColor,
    BlurImage,
}
