// Stands in for Fresco's native memory (NativeMemoryChunk of libimagepipeline), which is not on
// the JVM.
package com.obsavel.collagemaker.testing;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for NativeMemoryChunk's native memory: each chunk is a Java byte array at an address
 * of its own. Addresses are handed out in increasing order with a gap after each chunk, so an
 * address plus an offset (as the chunk reads and writes) finds its chunk and the place in it.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final TreeMap<Long, byte[]> chunks = new TreeMap<>();
    private static long next = 0x10000;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        next += size + 0x10000L;
        chunks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        chunks.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunks.floorEntry(address);
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunks.floorEntry(address);
        System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        Map.Entry<Long, byte[]> from = chunks.floorEntry(source);
        Map.Entry<Long, byte[]> to = chunks.floorEntry(destination);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()), to.getValue(), (int) (destination - to.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = chunks.floorEntry(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }
}
