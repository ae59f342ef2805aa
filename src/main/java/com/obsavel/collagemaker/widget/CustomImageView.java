/*
 * An ImageView that remembers where its picture came from, so it can reload the picture when
 * drawing fails. onDraw catches anything thrown by the normal draw and calls redraw, which tries
 * the sources in a fixed order. First comes the ImageLoader, given the path, start time, type and
 * refresh flag. Next comes a path or URI, shown directly if it is an image file or as a video
 * thumbnail if not, and last the stored resource id. The plain setters only store values; the
 * overridden setters also record the source while displaying it.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.image.ImageLoader;

public class CustomImageView extends ImageView {
    private final String TAG = "CustomImageView";
    /**
     * Used only when no imagePath has been set.
     */
    private Uri imageUri = null;
    /**
     * Zero means no resource; only a positive id is reloaded.
     */
    private int imageId = 0;
    private ImageLoader imageLoader = null;
    private String imagePath = null;
    private int startTime = 0;
    private String type = null;
    private boolean forceRefreshUI = false;


    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void redraw(){
        Logger.logInfo(TAG, TAG + "  -> onDraw() Canvas: trying to use a recycled bitmap");
        if (imageLoader != null)
            imageLoader.loadImage(imagePath, startTime, this , type, forceRefreshUI);
        else if(imageUri != null || imagePath != null){
            String path = imagePath;
            // A set imagePath takes priority; the URI's path is only the fallback.
            if(imagePath == null){
                path = imageUri.getPath();
            }
            if(path != null){
                // Calls the base setImageURI, so the stored imageUri is not replaced during a
                // reload.
                if(SystemUtils.isImageFile(path))
                    super.setImageURI(imagePath != null ? Uri.fromFile(new File(imagePath)) : imageUri);
                else{
                    // Anything not recognised as an image is treated as a video. A null thumbnail
                    // leaves the current drawable in place.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    if(bitmap != null)
                        setImageBitmap(bitmap);
                }
            }
        }
        else if(imageId > 0)
            setImageResource(imageId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }catch (Error | Exception ex){
            redraw();
        }
    }

    public void setForceRefreshUI(boolean forceRefreshUI) {
        this.forceRefreshUI = forceRefreshUI;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void setImageResource(int resid) {
        Logger.logInfo(TAG, TAG + "  -> setImageResource() resId:" + resid);
        // The id is recorded before it is displayed, so a later failed draw can reload it.
        setImageResourceExt(resid);
        super.setImageResource(resid);
    }

    /**
     * Records a source without changing what is shown, for callers that set the drawable some
     * other way.
     */
    public void setImageResourceExt(int resid) {
        Logger.logInfo(TAG, TAG + "  -> setImageResourceExt() resId:" + resid);
        imageId = resid;
    }

    @Override
    public void setImageURI(Uri uri) {
        Logger.logInfo(TAG, TAG + "  -> setImageURI() uri:" + uri);
        setImageUriExt(uri);
        super.setImageURI(uri);
    }

    public void setImageUriExt(Uri uri) {
        Logger.logInfo(TAG, TAG + "  -> setImageUriExt() uri:" + uri);
        imageUri = uri;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
