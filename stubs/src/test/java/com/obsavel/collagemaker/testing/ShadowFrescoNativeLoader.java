// Stands in for the loading of Fresco's native libraries (SoLoader's NativeLoader), which are not
// on the JVM: nothing is loaded, as each native part that the app reaches has its stand-in here.
package com.obsavel.collagemaker.testing;

import com.facebook.soloader.nativeloader.NativeLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for NativeLoader's loading: it answers that the library is loaded, and its native
 * methods are shadowed by the stand-ins beside this one.
 */
@Implements(NativeLoader.class)
public class ShadowFrescoNativeLoader {

    @Implementation
    protected static boolean loadLibrary(String name, int flags) {
        return true;
    }
}
