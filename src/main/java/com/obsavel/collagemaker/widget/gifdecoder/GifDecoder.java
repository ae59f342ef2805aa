/*
 * Reads a whole GIF into memory on its own thread, parses its blocks in order and draws each image
 * onto one full-size ARGB canvas, keeping a bitmap of that canvas per frame together with its
 * delay. run() fills data from the stream when needed and calls decode(), which walks the block
 * sequence. A graphics control extension sets the delay, disposal and transparency for the next
 * image. readImage() decodes that image with decodePixels(), applies the previous frame's disposal
 * and appends the frame. The frame list is shared with other threads, so each access to it locks
 * on the list, and free() can stop decoding from another thread.
 */
package com.obsavel.collagemaker.widget.gifdecoder;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (GIF87a/GIF89a: global and local colour tables, LZW image data, interlacing,
 * transparency and the frame disposal methods) on its own thread into full-size frames, telling
 * its GifAction after each frame (1, 2, ...) and at the end (-1), or parseOk(false, -1) when the
 * data is not a readable GIF. next() then hands out the frames in a loop.
 */
public class GifDecoder extends Thread {
    /**
     * Limit on LZW table codes: GIF codes are at most 12 bits wide, so 4096 entries; decodePixels
     * stops once the table would grow past it.
     */
    private static final int MAX_STACK_SIZE = 4096;

    private InputStream in;
    /**
     * The whole file and the read position in it; reads go through read() and readBlock(), which
     * throw IOException at the end of the data instead of reading past it.
     */
    private byte[] data;
    private int pos;
    private final GifAction action;

    private int width;
    private int height;
    private int[] globalTable;
    private int backgroundIndex;
    /**
     * Full-size canvas of width * height ARGB pixels that every frame is drawn onto in turn, so a
     * partial frame builds on what earlier ones left.
     */
    private int[] image;
    /**
     * Copy of the canvas taken just before a frame with disposal 3 was drawn, put back before the
     * next frame.
     */
    private int[] lastImage;

    /**
     * Set by the latest graphics control extension and reset after each image, so they apply only
     * to the image that follows it.
     */
    private int delay;
    private int dispose;
    /**
     * lastDispose and lastX..lastH describe the frame drawn last; its disposal is applied when the
     * next image is read.
     */
    private int lastDispose;
    private boolean transparency;
    private int transIndex;
    private int lastX, lastY, lastW, lastH;

    private final List<GifFrame> frames = new ArrayList<>();
    /**
     * Index of the frame next() handed out last; starting at -1 makes the first call return frame
     * 0.
     */
    private int frameIndex = -1;
    /**
     * Volatile because free() sets it from another thread while the decode loop polls it.
     */
    private volatile boolean freed = false;

    public GifDecoder(InputStream is, GifAction action) {
        this.in = is;
        this.action = action;
    }

    public GifDecoder(byte[] data, GifAction action) {
        this.data = data;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            if (data == null) {
                data = readAll(in);
            }
            pos = 0;
            decode();
        } catch (Exception e) {
            // After free() the frame list is empty, so decode() ends by throwing; this check keeps
            // that stop from being reported as a parse failure.
            if (!freed) {
                action.parseOk(false, -1);
            }
        }
    }

    public int getFrameCount() {
        synchronized (frames) {
            return frames.size();
        }
    }

    /**
     * The first frame, or null before it is decoded.
     */
    public Bitmap getImage() {
        synchronized (frames) {
            return frames.isEmpty() ? null : frames.get(0).image;
        }
    }

    /**
     * The frame after the one handed out last, wrapping to the first; null while none is decoded.
     */
    public GifFrame next() {
        synchronized (frames) {
            if (frames.isEmpty()) {
                return null;
            }
            // Taken modulo the current count, so frames added while decoding is still running join
            // the loop; with 3 frames the indices go 0, 1, 2, 0.
            frameIndex = (frameIndex + 1) % frames.size();
            return frames.get(frameIndex);
        }
    }

    public void free() {
        // Set before the list is cleared so the decode loop stops at its next block.
        freed = true;
        synchronized (frames) {
            frames.clear();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            in = null;
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read() returns -1 at the end of the stream, which ends the loop.
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toByteArray();
    }

    private int read() throws IOException {
        if (pos >= data.length) {
            throw new IOException("unexpected end of GIF data");
        }
        // Masked to 0..255 because Java bytes are signed.
        return data[pos++] & 0xff;
    }

    private int readShort() throws IOException {
        // Little-endian, as GIF stores 16-bit values: the bytes 0x2C, 0x01 give 300.
        return read() | (read() << 8);
    }

    /**
     * One data sub-block: a length byte, then that many bytes; a length of 0 is the terminator and
     * gives an empty array.
     */
    private byte[] readBlock() throws IOException {
        int size = read();
        if (pos + size > data.length) {
            throw new IOException("unexpected end of GIF data");
        }
        byte[] block = new byte[size];
        System.arraycopy(data, pos, block, 0, size);
        pos += size;
        return block;
    }

    private void skipBlocks() throws IOException {
        int size;
        // Skips sub-blocks up to and including the zero-length terminator; a length past the end
        // makes the next read() throw.
        while ((size = read()) > 0) {
            pos += size;
        }
    }

    private int[] readColorTable(int entries) throws IOException {
        int[] table = new int[entries];
        for (int i = 0; i < entries; i++) {
            // Each entry is an RGB triple turned into opaque ARGB, so only an entry cleared for
            // transparency is ever 0.
            table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private void decode() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        // Only the three signature characters are checked; the version characters are accepted
        // whatever they are.
        if (!id.toString().startsWith("GIF")) {
            throw new IOException("not a GIF");
        }
        width = readShort();
        height = readShort();
        int packed = read();
        backgroundIndex = read();
        read(); // pixel aspect ratio
        // Bit 7 flags a global colour table; the low three bits n give 2 << n entries, e.g. 7
        // gives 256.
        if ((packed & 0x80) != 0) {
            globalTable = readColorTable(2 << (packed & 7));
        }
        while (!freed) {
            int code = read();
            // 0x2C starts an image, 0x21 an extension and 0x3B ends the file; any other byte
            // aborts decoding.
            if (code == 0x2C) {
                readImage();
                int count = getFrameCount();
                // Frames are counted from 1 here, matching the list size after readImage() added
                // the frame.
                action.parseOk(true, count);
                transparency = false;
                delay = 0;
                dispose = 0;
            } else if (code == 0x21) {
                int label = read();
                if (label == 0xF9) {
                    read(); // block size
                    int flags = read();
                    // Disposal is bits 2 to 4 of the flags and transparency is bit 0; the delay is
                    // in hundredths of a second, so 5 becomes 50 ms.
                    dispose = (flags & 0x1c) >> 2;
                    transparency = (flags & 1) != 0;
                    delay = readShort() * 10;
                    transIndex = read();
                    read(); // block terminator
                } else {
                    // Other extensions are passed over by their sub-blocks.
                    skipBlocks();
                }
            } else if (code == 0x3B) {
                break;
            } else {
                throw new IOException("bad GIF block " + code);
            }
        }
        if (getFrameCount() == 0) {
            throw new IOException("GIF without frames");
        }
        action.parseOk(true, -1);
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        // A local table replaces the global one for this image only; with neither there is nothing
        // to map indices to.
        int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        if (table == null) {
            throw new IOException("GIF without colour table");
        }
        int saved = 0;
        // The transparent entry is set to 0 for this image and restored afterwards, since the
        // table may be the shared global one; an index beyond the table is ignored.
        if (transparency && transIndex < table.length) {
            saved = table[transIndex];
            table[transIndex] = 0;
        }
        byte[] pixels = decodePixels(iw * ih);

        if (image == null) {
            image = new int[width * height];
        }
        // Apply the previous frame's disposal before drawing this one.
        if (lastDispose == 2) {
            // Disposal 2 clears the previous frame's rectangle to transparent, clipped to the
            // canvas.
            for (int y = lastY; y < Math.min(height, lastY + lastH); y++) {
                for (int x = lastX; x < Math.min(width, lastX + lastW); x++) {
                    image[y * width + x] = 0;
                }
            }
        } else if (lastDispose == 3 && lastImage != null) {
            // Disposal 3 puts back the canvas saved before the previous frame was drawn.
            System.arraycopy(lastImage, 0, image, 0, image.length);
        }
        // Saved after the previous disposal but before this frame is drawn, so that disposal 3 can
        // remove this frame next time.
        if (dispose == 3) {
            lastImage = image.clone();
        }

        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, then every 2nd from 1; for 10 rows the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int pass = 1;
        int inc = 8;
        int line = 0;
        for (int i = 0; i < ih; i++) {
            int row = i;
            if (interlace) {
                // A loop rather than a single step so that passes with no rows are skipped; with 3
                // rows pass 2, which starts at 4, is empty and the order is 0, 2, 1.
                while (line >= ih) {
                    pass++;
                    switch (pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            inc = 4;
                            break;
                        default:
                            line = 1;
                            inc = 2;
                            break;
                    }
                }
                row = line;
                line += inc;
            }
            int y = iy + row;
            // Rows and columns beyond the logical screen are dropped.
            if (y >= height) {
                continue;
            }
            for (int j = 0; j < iw; j++) {
                int x = ix + j;
                if (x >= width) {
                    break;
                }
                // The mask keeps the index inside the table, whose length is a power of two; i *
                // iw + j addresses the i-th decoded row, whichever screen row it lands on. A
                // colour of 0 is the transparent entry, so the canvas keeps what was there.
                int color = table[pixels[i * iw + j] & 0xff & (table.length - 1)];
                if (color != 0) {
                    image[y * width + x] = color;
                }
            }
        }
        if (transparency && transIndex < table.length) {
            table[transIndex] = saved;
        }
        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        // Each frame gets its own bitmap built from the canvas, which the next image keeps drawing
        // on.
        Bitmap bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
        synchronized (frames) {
            frames.add(new GifFrame(bitmap, delay));
        }
    }

    /**
     * LZW decoding of one image's data sub-blocks into colour indices.
     */
    private byte[] decodePixels(int pixelCount) throws IOException {
        // The minimum code size comes first: with 2, clear is 4, end of information is 5, the
        // first free table slot is 6 and codes start 3 bits wide.
        int dataSize = read();
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        // prefix and suffix form the string table, each code being an earlier code plus one byte;
        // the stack collects a string's bytes in reverse and the loop pops them out one pixel at a
        // time.
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        byte[] pixels = new byte[pixelCount];
        int bits = 0;
        int datum = 0;
        int first = 0;
        int top = 0;
        int out = 0;
        byte[] block = new byte[0];
        int blockPos = 0;
        boolean ended = false;
        while (out < pixelCount) {
            // A new code is read only once the stack has been emptied.
            if (top == 0) {
                if (bits < codeSize) {
                    if (blockPos >= block.length) {
                        if (ended) {
                            break;
                        }
                        block = readBlock();
                        blockPos = 0;
                        if (block.length == 0) {
                            ended = true;
                            break;
                        }
                    }
                    // Bytes are packed least significant bit first, so each new byte goes above
                    // the bits still held.
                    datum += (block[blockPos++] & 0xff) << bits;
                    bits += 8;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code beyond the next free slot, or end of information, ends decoding; pixels
                // not reached stay at index 0.
                if (code > available || code == endOfInformation) {
                    break;
                }
                // Clear resets the table and the code width; the code after it is output
                // unchanged.
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // The next free code is not in the table yet: it stands for the previous string
                // plus that string's own first byte.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the prefix chain down to a root code, pushing suffix bytes on the way.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                stack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows when the next free slot reaches 2^codeSize: with codeSize 3,
                // available reaching 8 makes it 4 and codeMask 7 + 8 = 15.
                if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            top--;
            pixels[out++] = stack[top];
        }
        // When decoding stopped before the terminator, the remaining sub-blocks are skipped up to
        // it so the next block is read from the right place.
        if (!ended) {
            skipBlocks();
        }
        return pixels;
    }
}
