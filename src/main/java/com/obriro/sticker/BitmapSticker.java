/*
 * Wraps one image as a sticker: a drawable resource when resourceType is 0, otherwise an image
 * file decoded from path. Its size is a fraction of maxWidth or maxHeight. For files, the
 * constructor runs loadBitmap, which gets a downsampling factor from calculateSampleSize based on
 * device memory and the sticker count, decodes the file, undoes any EXIF rotation, and then sets
 * width and height from the aspect ratio. draw applies the inherited matrix, stretches the image
 * into bounds and may stroke a border inside it.
 */
package com.obriro.sticker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class BitmapSticker extends Sticker {

    private Activity activity;
    private int resourceType;
    private String path;
    private int drawableResId;
    private int alpha = 0;
    private int tintColor = -1;
    private Bitmap bitmap;
    private Drawable drawable;
    private Rect bounds;
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;
    private int padding = 0;

    private Paint paint;

    private float sizeRatio = 0.25f;

    public BitmapSticker(Activity activity,int resourceType,
             String path, int drawableResId, int maxWidth, int maxHeight) {
        // Delegates with the default ratio of 0.25.
        this(activity,resourceType,path,drawableResId,maxWidth,maxHeight,0.25f);
    }

    public BitmapSticker(Activity activity,int resourceType,
                         String path, int drawableResId, int maxWidth, int maxHeight,float sizeRatio) {
        this.activity = activity;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.resourceType = resourceType;
        this.sizeRatio = sizeRatio;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only negative ratios fall back to 0.25; a ratio of 0 is kept and gives a 0 by 0 sticker.
        if (this.sizeRatio < 0){
            this.sizeRatio = 0.25f;
        }
        if (resourceType ==0) {
            drawable = AppCompatResources.getDrawable(activity, drawableResId);
            this.drawableResId = drawableResId;
            // Drawables are always square and sized from maxWidth alone, e.g. maxWidth 1080 at
            // 0.25 gives 270 by 270.
            width = (int) (maxWidth * this.sizeRatio);
            height = width;
        } else {
            this.path = path;
            loadBitmap();
        }

        // bounds is fixed here from the size just computed; if the file could not be decoded,
        // width and height are still 0 and bounds is empty.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }


    /**
     * Multiplies a memory-based factor by how far the sampled image still exceeds the requested
     * box. Trace: a 4000x3000 ARGB_8888 file is 45 MB after integer division; a memory class of
     * 256 with maxParts 4 gives an 8 MB budget, and round(sqrt(45/8)) is 2. Then 2000/1080 = 1.85
     * beats 1500/1920, and 2 * 1.85 + 0.5 truncates to 4. Small images can yield 0, which
     * BitmapFactory treats like 1.
     */
    private int calculateSampleSize(
            Context context, String pathName, int reqWidth, int reqHeight, int maxParts) {
        if (maxParts < 1) {
            maxParts = 1;
        }
        // The texture limit is looked up once and kept in the static field for all instances; 4096
        // is used when the device reports 0.
        if (maxBitmapSize == 0) {
            maxBitmapSize = DeviceInfo.getInstance().getMaxTextureSize();

            if (maxBitmapSize == 0) {
                maxBitmapSize = 4096;
            }
        }
        // These locals shadow the fields and cap the requested box at the texture limit.
        final int maxWidth = Math.min(maxBitmapSize, reqWidth);
        final int maxHeight = Math.min(maxBitmapSize, reqHeight);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A header-only decode fills outWidth, outHeight and outConfig without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int bytesPerPixel = getBytesPerPixel(options);
        final int averageSize = (options.outWidth * options.outHeight * bytesPerPixel) / 1024 / 1024;
        // The budget in megabytes is the app's memory class divided by eight times maxParts.
        final float size = (float) manager.getMemoryClass() / (maxParts * 8);
        // A HARDWARE config gives -1 bytes per pixel, so averageSize is negative and the square
        // root is NaN, which rounds to 0 and is lifted to 1 on the next line.
        final int sampleSize = (int) Math.round(Math.sqrt((float) averageSize / size));

        int inSampleSize = sampleSize < 1 ? 1 : sampleSize;

        float maxPixelsPerSide = maxWidth;
        float scaleFactor = Math.max((float) (options.outWidth / inSampleSize) / maxPixelsPerSide, (float) (options.outHeight / inSampleSize) / maxHeight);

        return (int) ((float) inSampleSize * scaleFactor + 0.5f);
    }

    private static int maxBitmapSize;

    /**
     * Before API 26, or when the header reports no config, 4 bytes per pixel is assumed.
     */
    private int getBytesPerPixel(BitmapFactory.Options opts) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (opts != null && opts.outConfig != null) {
                switch (opts.outConfig) {
                    case ALPHA_8:
                        return 1;
                    case RGB_565:
                    case ARGB_4444:
                        return 2;
                    case RGBA_F16:
                        return 8;
                    case HARDWARE:
                        return -1;
                    case ARGB_8888:
                    default:
                        return 4;
                }
            } else {
                return 4;
            }
        } else {
            return 4;
        }
    }

    /**
     * Returns clockwise degrees of 0, 90, 180 or 270; unreadable files, missing tags and mirrored
     * orientations all give 0.
     */
    public static int getExifRotation(String fileName) {
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }
            }
        }
        return rotation;
    }

    private void loadBitmap() {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sticker count is passed as maxParts, so more stickers mean a smaller memory share
        // for each decode; counts below 1 are treated as 1.
        options.inSampleSize = calculateSampleSize(activity, path, maxWidth, maxHeight, StickerView.stickerCount);

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            int rotation = getExifRotation(path);
            // The decoded bitmap is replaced by a rotated copy, and the original is recycled at
            // once to free its pixels.
            if ((rotation % 360) != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                this.bitmap = bitmap2;
            }else {
                this.bitmap = bitmap;
            }
        } else {
            // On a failed decode, bitmap stays null and width and height stay 0; draw then skips
            // the image.
            return;
        }

        int bitmapHeight=this.bitmap.getHeight();
        int bitmapWidth=this.bitmap.getWidth();

        // The longer side gets the sizeRatio share of its limit and the other side keeps the
        // aspect ratio in integer division. For example, maxWidth 1080 at 0.25 with a 2000x1000
        // image gives 270 by 135; portrait images use maxHeight.
        if(bitmapWidth==bitmapHeight){
            width =(int) (maxWidth*sizeRatio);
            height =width;
        }else if(bitmapWidth>bitmapHeight){
            width =(int) (maxWidth*sizeRatio);
            height =bitmapHeight*width/bitmapWidth;
        }else{
            height =(int) (maxHeight*sizeRatio);
            width =bitmapWidth *height/bitmapHeight;
        }
    }

    @Override
    public int getBorderWidth() {
        return maxWidth/10;
    }

    /**
     * Values of 0 or below switch the border off in draw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }


    @Override
    protected int getMaxSize() {
        if (resourceType ==0){
            return 4096;
        }else{
            return 256;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the matrix so the canvas is left as it was for the next
        // sticker.
        canvas.save();
        canvas.concat(getMatrix());
        if (resourceType ==0) {
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }else{
            if(bitmap != null && !bitmap.isRecycled()){
                // A null source rectangle takes the whole bitmap and scales it into bounds, so the
                // sampled pixel size does not change the shown size.
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
        }
        // The border set from the freestyle border tab: alpha holds its width and tintColor the
        // colour resource id (white while none is picked), drawn just inside the edges.
        if (alpha > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(alpha);
            borderPaint.setColor(tintColor == -1 ? Color.WHITE : ContextCompat.getColor(activity, tintColor));
            // A stroke is centred on its path, so insetting by half the width keeps all of it
            // inside bounds, e.g. width 10 covers 0 to 10 from each edge.
            canvas.drawRect(bounds.left + alpha / 2f, bounds.top + alpha / 2f,
                    bounds.right - alpha / 2f, bounds.bottom - alpha / 2f, borderPaint);
        }
        canvas.restore();
    }


    public String getPath() {
        return path;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void release() {
        super.release();
        // Only the drawable reference is dropped here; the bitmap is left as it is.
        if (drawable != null) {
            drawable = null;
        }
    }

}
