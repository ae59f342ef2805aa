// Stand-in for the native library niimageengine-lib of the NIE collage engine (a GL renderer),
// which is not available here. Under Robolectric it takes the place of NIE's native methods: it
// reads the layout files, keeps the state the callers read back (slots, images per slot,
// transforms, active object, properties) and draws nothing of its own.
package com.syvator.henry.niimageengine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout files (layout.ClassicalLayout, layout.pip) are JSON: {"slots": [[left, top, right,
 * bottom], ...]} with each box in 0..1 of the canvas. GetSlotBoxData answers the box of a slot;
 * GetImageTransform answers {zoom, rotation, x, y, flipX, flipY} (flips as 1 or -1).
 */
@Implements(NIE.class)
public class ShadowNIE {

    private static class Slot {
        RectF box;
        Bitmap image;
        float zoom = 1f, rotation = 0f, x = 0f, y = 0f;
        int flipX = 1, flipY = 1;

        void reset() {
            zoom = 1f;
            rotation = 0f;
            x = 0f;
            y = 0f;
        }
    }

    private final List<String> applications = new ArrayList<>();
    private String application;
    private int mode;
    private boolean initialised;
    private int viewWidth, viewHeight;
    private final List<Slot> slots = new ArrayList<>();
    private final Map<Integer, Bitmap> imagesBySlot = new HashMap<>();
    private int active = -1;
    private Bitmap backgroundImage;
    private String shader;
    private final Map<String, Integer> intProperties = new HashMap<>();
    private final Map<String, float[]> floatProperties = new HashMap<>();
    private float[] highlight;

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("niimageengine-lib"): nothing to load.
    }

    @Implementation
    protected int CreateApplication(String name) {
        if (!applications.contains(name)) {
            applications.add(name);
        }
        return 0;
    }

    @Implementation
    protected int SetApplication(String name) {
        if (!applications.contains(name)) {
            return -1;
        }
        application = name;
        return 0;
    }

    @Implementation
    protected int SetMode(int mode) {
        this.mode = mode;
        return 0;
    }

    @Implementation
    protected int Init() {
        initialised = true;
        return 0;
    }

    @Implementation
    protected void SetViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    @Implementation
    protected int SetShader(String name) {
        shader = name;
        return 0;
    }

    /** Reads a layout file; its slots replace the current ones, images stay with their slot. */
    @Implementation
    protected int AddDataItemsFromFile(String path) {
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONArray boxes = new JSONObject(text).getJSONArray("slots");
            slots.clear();
            for (int i = 0; i < boxes.length(); i++) {
                JSONArray b = boxes.getJSONArray(i);
                Slot slot = new Slot();
                slot.box = new RectF((float) b.getDouble(0), (float) b.getDouble(1),
                        (float) b.getDouble(2), (float) b.getDouble(3));
                slot.image = imagesBySlot.get(i);
                slots.add(slot);
            }
            active = -1;
            return slots.size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected int ClearDataItems() {
        slots.clear();
        active = -1;
        return 0;
    }

    @Implementation
    protected int GetSlotCount() {
        return slots.size();
    }

    @Implementation
    protected int GetImageCount() {
        return imagesBySlot.size();
    }

    @Implementation
    protected float[] GetSlotBoxData(int idx, float newOffsetX, float newOffsetY) {
        if (idx < 0 || idx >= slots.size()) {
            return null;
        }
        RectF b = slots.get(idx).box;
        return new float[]{b.left + newOffsetX, b.top + newOffsetY, b.right + newOffsetX, b.bottom + newOffsetY};
    }

    @Implementation
    protected int SetImage(int idx, Bitmap bitmap) {
        if (idx < 0) {
            return -1;
        }
        imagesBySlot.put(idx, bitmap);
        if (idx < slots.size()) {
            slots.get(idx).image = bitmap;
            slots.get(idx).reset();
        }
        return 0;
    }

    @Implementation
    protected int SetBackgroundImage(Bitmap bitmap) {
        backgroundImage = bitmap;
        return 0;
    }

    @Implementation
    protected int GetActiveObject() {
        return active;
    }

    @Implementation
    protected int SetActiveObject(int idx) {
        active = idx >= 0 && idx < slots.size() ? idx : -1;
        return active;
    }

    @Implementation
    protected int SetCurrentDataItemWithIndex(int idx) {
        return SetActiveObject(idx);
    }

    /** Selects the slot under the point (x, y) of a w x h view; -1 when none. */
    @Implementation
    protected int ActiveObjectByPoint(float x, float y, float w, float h) {
        active = -1;
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i).box.contains(x / w, y / h)) {
                active = i;
                break;
            }
        }
        return active;
    }

    private Slot activeSlot() {
        return active >= 0 && active < slots.size() ? slots.get(active) : null;
    }

    @Implementation
    protected int Rotate90() {
        Slot s = activeSlot();
        if (s == null) {
            return -1;
        }
        s.rotation = (s.rotation + 90f) % 360f;
        return 0;
    }

    @Implementation
    protected int FlipHorizontal() {
        Slot s = activeSlot();
        if (s == null) {
            return -1;
        }
        s.flipX = -s.flipX;
        return 0;
    }

    @Implementation
    protected int FlipVertical() {
        Slot s = activeSlot();
        if (s == null) {
            return -1;
        }
        s.flipY = -s.flipY;
        return 0;
    }

    @Implementation
    protected void SwapImage(int dst, int src) {
        if (dst < 0 || src < 0 || dst >= slots.size() || src >= slots.size()) {
            return;
        }
        Bitmap d = imagesBySlot.get(dst);
        Bitmap s = imagesBySlot.get(src);
        imagesBySlot.put(dst, s);
        imagesBySlot.put(src, d);
        slots.get(dst).image = s;
        slots.get(src).image = d;
        slots.get(dst).reset();
        slots.get(src).reset();
    }

    @Implementation
    protected void TouchMove(float dx, float dy) {
        Slot s = activeSlot();
        if (s != null) {
            s.x += dx;
            s.y += dy;
        }
    }

    @Implementation
    protected void ResetTransform() {
        for (Slot s : slots) {
            s.reset();
        }
    }

    @Implementation
    protected void ResetTransformImage(int idx) {
        if (idx >= 0 && idx < slots.size()) {
            slots.get(idx).reset();
        }
    }

    @Implementation
    protected float[] GetImageTransform(int idx) {
        if (idx < 0 || idx >= slots.size()) {
            return null;
        }
        Slot s = slots.get(idx);
        return new float[]{s.zoom, s.rotation, s.x, s.y, s.flipX, s.flipY};
    }

    @Implementation
    protected int SetImageTransform(int idx, float zoom, float rotate, float x, float y, float w, float h) {
        if (idx < 0 || idx >= slots.size()) {
            return -1;
        }
        Slot s = slots.get(idx);
        s.zoom = zoom;
        s.rotation = rotate;
        s.x = x;
        s.y = y;
        return 0;
    }

    @Implementation
    protected int SetHightLight(float x, float y, float w, float h, float s) {
        highlight = new float[]{x, y, w, h, s};
        return 0;
    }

    @Implementation
    protected void SetPropertyInt(String name, int value) {
        intProperties.put(name, value);
    }

    @Implementation
    protected int GetPropertyInt(String name) {
        Integer v = intProperties.get(name);
        return v == null ? 0 : v;
    }

    @Implementation
    protected void SetPropertyFloat(String name, float value) {
        floatProperties.put(name, new float[]{value});
    }

    @Implementation
    protected float GetPropertyFloat(String name) {
        float[] v = floatProperties.get(name);
        return v == null ? 0f : v[0];
    }

    @Implementation
    protected void SetPropertyFloat4(String name, float f1, float f2, float f3, float f4) {
        floatProperties.put(name, new float[]{f1, f2, f3, f4});
    }

    @Implementation
    protected float[] GetPropertyFloat4(String name) {
        return floatProperties.get(name);
    }

    @Implementation
    protected void BindTexture(int idx, int w, int h) {
    }

    @Implementation
    protected int Preview() {
        return 0;
    }

    /** Draws nothing: the bitmap is left as it is. */
    @Implementation
    protected int SaveToBitmap(Bitmap bitmap) {
        return 0;
    }

    @Implementation
    protected int Free() {
        slots.clear();
        imagesBySlot.clear();
        backgroundImage = null;
        active = -1;
        return 0;
    }

    // What a test reads back to see that a screen reached the engine.

    public float[] property(String name) {
        return floatProperties.get(name);
    }

    public Integer intProperty(String name) {
        return intProperties.get(name);
    }

    public Bitmap image(int slot) {
        return slot >= 0 && slot < slots.size() ? slots.get(slot).image : imagesBySlot.get(slot);
    }

    public Bitmap backgroundImage() {
        return backgroundImage;
    }
}
