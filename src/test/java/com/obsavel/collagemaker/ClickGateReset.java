package com.obsavel.collagemaker;

import com.obsavel.collagemaker.app.VideoEditorApplication;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Opens ButterKnife's click gate after every test (Robolectric resets each registered provider,
 * META-INF/services). A click shuts the gate until its "enable again" message runs on the main
 * looper; a test that ends right after a click leaves that message behind with its looper, and
 * the next test's clicks would go nowhere. It also forgets the screen size the application keeps,
 * so a test on another display gets its own.
 */
public class ClickGateReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VideoEditorApplication.WIDTH = VideoEditorApplication.HEIGHT = 0;
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
