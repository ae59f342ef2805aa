/*
 * Java front end to a native image engine whose methods are mostly JNI calls into
 * niimageengine-lib. Settings go to the native side either through named property keys
 * (SetPropertyInt, SetPropertyFloat4 and so on) or through direct natives. Bitmaps handed to
 * SetJavaBitmap are only queued, and the next DrawFrame uploads them as OpenGL textures before
 * calling Preview. DrawFrame therefore has to run where a GL context is current. The queue is
 * guarded by the instance lock, so SetJavaBitmap can be called from another thread.
 */
package com.syvator.henry.niimageengine;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.FileOutputStream;

public class NIE {
    static {
        // The library loads when the class initialises, so it is ready before any native method
        // can be called.
        System.loadLibrary("niimageengine-lib");
    }

    public NIE() {
        // Clears every queue slot, so a new engine starts with nothing waiting for upload.
        for(int i = 0; i < max_count; i++) {
            change_mask[i] = false;
            bitmap_list[i] = null;
        }
    }
    //property setting
    public void setMode(int mode) {
        SetMode(mode);
    }
    public void start() {
        Init();
    }
    public void setBackgroundColor(float r, float g, float b, float a) {
        // The key string has to match a property name the native side recognises.
        SetPropertyFloat4("background_color", r, g, b, a);
    }
    public void setImageBackgroundColor(float r, float g, float b) {
        // Only RGB is accepted here; alpha is always passed as 1.
        SetPropertyFloat4("image_background_color", r, g, b, 1.f);
    }
    public void setBackgroundMode(int nMode) {
        SetPropertyInt("background_mode", nMode);
    }
    public void setRoundRadius(float f) {
        SetPropertyFloat("round_radius", f);
    }
    public void setRadius(float f) {
        SetPropertyFloat("radius", f);
    }
    public void setBoarderWidth(float f) {
        SetPropertyFloat("boarder_width", f);
    }

    /**
     * The result of SetShader is dropped, and 0 is returned whatever happens.
     */
    public int setFilter(String name) {
        SetShader(name);
        return 0;
    }
    public void setBackgroundImage(Bitmap bitmap) {
        this.SetBackgroundImage(bitmap);
    }

    public int getImageCount() {
        return this.GetImageCount();
    }
    public int setImage(int idx, Bitmap bitmap) {
        return this.SetImage(idx, bitmap);
    }

    public void CreateClassicalLayoutApplicaton() {
        // The same name string is used both to create the application and to make it the current
        // one, so the two must match.
        String name="ClassicalLayoutApplication";
        CreateApplication(name);
        SetApplication(name);
    }
    public void CreateImageEditorApplication() {
        String name="ImageEditorApplication";
        CreateApplication(name);

        SetApplication(name);
    }
    ///////////////
    private native int CreateApplication(String name);
    private native int SetApplication(String name);
    private native int SetMode(int mode);
    public native void SetViewSize(int w, int h);

    public native int LoadFilter(String name);
    public native int FreeFilter(String name);
    public native int SetFilter(int idx);
    /**
     * There are 16 queue slots, so idx must be between 0 and 15 or the array access throws.
     */
    private final int max_count = 16;
    private boolean[] change_mask = new boolean[max_count];
    private Bitmap[] bitmap_list = new Bitmap[max_count];

    /**
     * A second call for the same slot before DrawFrame replaces the waiting bitmap, so only the
     * latest one is uploaded. A null bitmap sets the flag but DrawFrame skips it.
     */
    public int SetJavaBitmap(int idx, final Bitmap bitmap) {
        synchronized (this) {
            bitmap_list[idx] = bitmap;
            change_mask[idx] = true;
        }
        return 0;
    }

    public native void BindTexture(int idx, int w, int h);

    public void DrawFrame() {
        synchronized (this) {
            for(int i = 0; i < max_count; i++) {
                // Each uploaded slot has its texture bound at the bitmap's size by the native
                // BindTexture. The bitmap is then copied into the bound GL_TEXTURE_2D, and the
                // slot is cleared so the same bitmap is not uploaded again.
                if( change_mask[i]==true && bitmap_list[i]!=null) {
                    Bitmap bitmap = bitmap_list[i];
                    BindTexture(i, bitmap.getWidth(),bitmap.getHeight());
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    change_mask[i] = false;
                    bitmap_list[i] = null;
                }
            }
        }
        // Preview runs after the lock is released, so native drawing does not block SetJavaBitmap
        // callers.
        Preview();
    }

    public native int CreateFilter();
    public native int DrawImageFilter(float index);

    private native int Init();
    public native int Draging(float x1, float y1, float x2, float y2, float dx, float dy);
    public native int SetCurrentDataItemWithIndex(int idx);
    public native int SetShader(String idx);
    public native void TouchMove(float delta_x, float delta_y);
    public native void TouchTwoPoint(float OldTouchPos1X, float OldTouchPos1Y, float OldTouchPos2X, float OldTouchPos2Y, float NewTouchPos1X, float NewTouchPos1Y, float NewTouchPos2X, float NewTouchPos2Y);
    public native float[] GetSlotBoxData(int idx, float newOffsetX, float newOffsetY);
    public native int GetActiveObject();
    public native int ActiveObjectByPoint(float x, float y, float w, float h);
    public native int SetActiveObject(int idx);
    public native float[] GetPosition(int idx);
    public native float GetScale(int idx);
    public native float GetRotation(int idx);
    public native void SetPosition(int idx, float x, float y);
    public native void SetScale(int idx, float scale);
    public native void SetRotation(int idx, float rotate);
    public native void SwapImage(int dst, int src);
    public native int GetSlotCount();
    public native int BeginDrag();
    public native int EndDrag();

    public native int SetHightLight(float x, float y, float w, float h, float s);
    public native void ResetTransform();
    public native void ResetTransformImage(int idx);
    public native int SetImage(int idx, Bitmap bitmap);
    public native int SetImageWithTexture(int idx, int texture, int w, int h);
    public native int SetImageTexture(int idx, int texture);
    public native int SetImageTransform(int idx, float zoom, float rotate, float x, float y, float w, float h);
    public native float[] GetImageTransform(int idx);


    public native int Free();
    public native int Preview();
    public native int SaveToBitmap(Bitmap bitmap);
    // save engine image to path; false when the file could not be written
    public boolean SaveToFile(int w, int h, String path) {
        // The native side fills this bitmap at the requested size, and its return value is not
        // checked.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        SaveToBitmap(bitmap);

        try {
            FileOutputStream out = new FileOutputStream(path);

            // The file is written as JPEG at quality 100. compress returns false if encoding
            // fails, and a file that cannot be opened ends in the catch and returns false.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /////////////////
    public native int GetImageCount();
    public native int SetBackgroundImage(final Bitmap bitmap);
    public native int FlipHorizontal();
    public native int FlipVertical();
    public native int Rotate90();


    ///////////////
    //Property
    private native void SetPropertyInt(String name, int nValue);
    private native int GetPropertyInt(String name);
    private native void SetPropertyFloat(String name, float fValue);
    private native float GetPropertyFloat(String name);
    private native void SetPropertyFloat2(String name, float f1, float f2);
    private native float[] GetPropertyFloat2(String name);
    private native void SetPropertyFloat3(String name, float f1, float f2, float f3);
    private native float[] GetPropertyFloat3(String name);
    private native void SetPropertyFloat4(String name, float f1, float f2, float f3, float f4);
    private native float[] GetPropertyFloat4(String name);
    //Image process for edit
    public native int AddDataItemsFromFile(String path);
    public native int ClearDataItems();


}
