package com.obsavel.collagemaker.widget.gifdecoder;

/**
 * Told by GifDecoder as frames are decoded: frameIndex is the number of the frame just decoded
 * (1 for the first), or -1 once the whole file is done; parseStatus is false when the file could
 * not be read.
 */
public interface GifAction {
    void parseOk(boolean parseStatus, int frameIndex);
}
